package app.ui2

import app.reader2.IssueLoader
import io.reactivex.Single
import com.google.android.gms.internal.measurement.u_2
import com.google.android.gms.internal.play_billing.r1_2
import com.evsanor.pressreader.android.core.Service
import ei.Entry
import l10.CallableTask
import l10.ErrorFilteringTask
import app.data.ServiceAuthorizer
import io.reactivex.internal.operators.single.SingleMap
import app.colorspace.KindFunction
import app.feed4.DeferredCall
import publications.hub.ItemHandler
import zg.SyncCompletion
import app.personalization.SyncController
import zg.SyncStep

// Branches of DelegatingConsumer's kind switch that no code in this part of the program constructs, kept verbatim.
// accept kinds 1, 2, 4, 5, 6 and the sync-entry else branch; apply kind 0

        // Kinds 1, 2, 4 and 5 all forward to a ResultCallback. Unlisted kinds, including 0, are
        // handled as sync entries.
            1 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            2 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            4 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            5 -> {
                (receiver as ResultCallback).invoke(t)
                return
            }
            6 -> {
                (receiver as ItemHandler).invoke(t)
                return
            }
            else -> {
                val entry = t as Entry
                val handler = (receiver as SyncController).handler
                val store = handler.store
                // Chain order is DeferredCall, then SyncStep, then SyncCompletion, wrapped in an
                // error filter. Subscribing starts it, and the subscription is not kept.
                val call = DeferredCall(1, store, entry)
                val task = CallableTask(call).then(SyncStep(handler, entry))
                    .then(SyncCompletion())
                    .onError(u_2(6))
                val errorFilter = r1_2(6)
                ErrorFilteringTask(task, errorFilter).subscribe()
                return
            }
            0 -> {
                val result = t as LoadResult
                val loader = target as IssueLoader
                val request = loader.request
                // The load result is stored on the request before it is emitted, so later steps
                // read it from there.
                request.loadResult = result
                var single: Single<*> = Single.of(request)
                val service: Service? = request.service
                // A service that auto-authorizes but is not yet authorized is authorized first,
                // and the loader maps that result. Otherwise the request is emitted unchanged.
                if (service != null && service.autoAuthorize && !service.isAuthorized) {
                    val source = ServiceAuthorizer.authorize(service)
                    val mapper = KindFunction(6, loader)
                    single = SingleMap<Any?, Any?>(source, mapper)
                }
                single
            }
