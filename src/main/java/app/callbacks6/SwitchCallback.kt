/*
 * Gathers many unrelated one-step handlers behind one `Function1`, choosing among them by `kind`.
 * Each branch casts `captured` to the object it was built with and `value` to the type its source
 * emits, so a wrong pairing of kind and captured object throws `ClassCastException`. Most branches
 * run a side effect and return `Unit`. Kind 2 returns a mapped product query, kind 5 returns a
 * Boolean, and kind 9 returns a built `Uri`. Any kind not listed falls into the error branch,
 * which clears an article's loading flag and logs the error.
 */
package app.callbacks6

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import app.article5.ArticleViewModel
import billing.BillingManager
import billing.PurchaseCallback
import app.details.Event.SubscribeRequested
import app.di5.AppContainer
import app.download2.toSharedFlow
import app.events.ServiceEvent
import app.events.ServicePair
import issueaccess.IssueAccessStatus
import app.navigation2.Navigator2
import app.paymentflow.ui.PremiumLandingViewModel
import app.personalization.SyncController
import app.session.SubscriptionStatusUseCase
import app.translation.TranslationStatusTracker
import app.ui2.ServiceReachabilityManager
import app.library3.MyLibraryViewModel
import app.ui2.Resource
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import publications.hub.HubViewModel

/**
 * `captured` is the only state, and its type depends entirely on `kind`.
 */
class SwitchCallback(
    val kind: Int,
    val captured: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val trial = value as Boolean
                val notifier = captured as TrialNotifier
                // A false value does nothing, so the notification is posted only when a trial is
                // offered.
                if (!trial) return Unit

                // Disposing the stored observer first stops later emissions from posting the
                // notification again.
                notifier.subscription?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }

                val title =
                    notifier.activity.getString(R.string.app_name)
                val message =
                    notifier.activity.getString(R.string.start_your_pressreader_trial, title)
                val launchIntent =
                    notifier.activity.packageManager.getLaunchIntentForPackage(notifier.activity.packageName)!!.apply {
                        flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                // Request code 500 matches the notification id below, and the immutable flag stops
                // other apps from changing the intent.
                val pending =
                    PendingIntent.getActivity(
                        notifier.activity,
                        500,
                        launchIntent,
                        PendingIntent.FLAG_IMMUTABLE,
                    )
                val color =
                    ResourcesCompat.getColor(
                        notifier.activity.resources,
                        R.color.pressreader_main_green,
                        null,
                    )
                // On Android 8 and later, the notification appears only if a channel with this id
                // has been created.
                val builder =
                    NotificationCompat.Builder(
                        notifier.activity,
                        "com.evsanor.pressreader.android.channel",
                    )
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.logo_statusbar)
                        .setColor(color)
                        .setContentIntent(pending)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                val manager = notifier.activity.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
                // Posting again with id 500 replaces the earlier trial notification;
                // only-alert-once keeps that replacement silent, and auto-cancel removes it when
                // tapped.
                manager.notify(500, builder.build())
                Unit
            }


            // Queries the store for the status's product ids and drops null details. If details
            // remain, the first one is applied to the status; if none remain, the status passes
            // through unchanged.
            2 -> {
                val status = value as IssueAccessStatus
                val useCase = captured as SubscriptionStatusUseCase
                useCase.billingManager
                    .queryProductDetails(status.getProductIds())
                    .map { statuses -> statuses.filterNotNull() }
                    .map { statuses ->
                        if (statuses.isEmpty()) status else statuses[0].applyTo(status)
                    }
            }

            // The Boolean is cast only to check its type; every emission sends
            // `SubscribeRequested` to the captured handler.
            3 -> {
                value as Boolean
                (captured as Function1<Any?, Unit>).invoke(SubscribeRequested)
                Unit
            }

            // The controller is reset on every emission, whatever the pair holds.
            4 -> {
                val pair = value as ServicePair?
                (captured as SyncController).reset()
                Unit
            }

            // Only the first map value and its first offer are checked. A first phase priced at 0
            // micros gives true, one at 4990000 micros gives false, and an empty map, no offers or
            // no phases all give false.
            5 -> {
                val detailsByProduct = value as Map<*, *>
                var isFreeTrial = false
                if (!detailsByProduct.values.isEmpty()) {
                    val details = (detailsByProduct.values).first() as ProductDetails
                    val phases =
                        details.subscriptionOfferDetails
                            ?.get(0)
                            ?.pricingPhases
                            ?.pricingPhaseList
                            ?: emptyList()
                    // a first pricing phase without a price means a free trial
                    isFreeTrial = !(phases.isEmpty() || phases[0].priceAmountMicros > 0L)
                }
                isFreeTrial
            }

            // Each service event, including null, restarts the tracker's service observation.
            6 -> {
                val event = value as ServiceEvent?
                (captured as TranslationStatusTracker).observeService()
                Unit
            }

            // Each purchase gets its own completable, which runs `PurchaseCallback` with the
            // shared flag `pair.second`, delivers downstream on the main thread, and is handed to
            // `toSharedFlow`.
            7 -> {
                val pair = value as Pair<List<Purchase>, Boolean>
                val manager = captured as BillingManager
                for (purchase in pair.first) {
                    val completable =
                        io.reactivex.internal.operators.completable.CompletableFromAction(PurchaseCallback(manager, purchase, pair.second))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    completable.toSharedFlow()
                }
                Unit
            }

            // The authorized service is passed straight to the landing view model.
            8 -> {
                val service = value as Service
                (captured as PremiumLandingViewModel).processWithAuthorizedService(service)
                Unit
            }

            // Builds a link from a JSON list of selections. Anything that is not an array returns
            // the builder's current URI unchanged.
            9 -> {
                val mapping = value as JsonElement
                val builder = captured as Uri.Builder
                if (!mapping.isJsonArray) {
                    return builder.build()
                }

                val elements = mapping.asJsonArray.iterator()
                while (elements.hasNext()) {
                    val entry = elements.next().asJsonObject
                    // The first `Publication` entry replaces the path with `order`, adds its `cid`
                    // and returns at once; query parameters added by earlier entries are kept, and
                    // later entries are ignored.
                    if ("Publication".equals(entry.get("itemType").asString)) {
                        builder.path("order")
                        builder.appendQueryParameter(
                            "cid",
                            entry.getAsJsonObject("item").get("cid").asString,
                        )
                        return builder.build()
                    }

                    // The root name selects the query parameter, and a root not listed here adds
                    // nothing. For example, a `Languages` entry with iso "fr" adds `language=fr`.
                    when (entry.getAsJsonObject("root").get("name").asString) {
                        "BaseContentCatalog" -> {
                            builder.appendQueryParameter(
                                "category",
                                entry.getAsJsonObject("item").get("name").asString,
                            )
                        }

                        "Countries" -> {
                            val iso = entry.getAsJsonObject("item").get("iso")
                            // A country whose iso is JSON null is treated as a region and added by
                            // name, for example `region=Europe`; otherwise its iso is added as
                            // `country`.
                            if (iso.isJsonNull) {
                                builder.appendQueryParameter(
                                    "region",
                                    entry.getAsJsonObject("item").get("name").asString,
                                )
                            } else {
                                builder.appendQueryParameter("country", iso.asString)
                            }
                        }

                        "Languages" -> {
                            builder.appendQueryParameter(
                                "language",
                                entry.getAsJsonObject("item").get("iso").asString,
                            )
                        }

                        "PublicationTypes" -> {
                            // The comparison is exact and case-sensitive, so any name other than
                            // "Newspapers" produces `type=Magazines`.
                            if ("Newspapers"
                                    .equals(
                                        entry.getAsJsonObject("item").get("name").asString,
                                    )
                            ) {
                                builder.appendQueryParameter("type", "Newspapers")
                            } else {
                                builder.appendQueryParameter("type", "Magazines")
                            }
                        }
                    }
                }

                // When the array holds no publication, the URI carries all the filters collected
                // in array order.
                builder.build()
            }

            // The list, even when null, is wrapped in `Resource.Success` with the flag false and
            // pushed to the library's subject.
            10 -> {
                val bundles = value as List<*>?
                (captured as MyLibraryViewModel).bundlesSubject.onNext(
                    Resource.Success(bundles, false),
                )
                Unit
            }

            11 -> {
                val transaction = value as FragmentTransaction
                // A null animation leaves the transaction's default animations in place.
                val animation = captured as Navigator2.FragmentAnimation?
                animation?.let { anim ->
                    transaction.setCustomAnimations(
                        anim.enter,
                        anim.exit,
                        anim.popEnter,
                        anim.popExit,
                    )
                }
                Unit
            }

            12 -> {
                value as Boolean?
                val manager = captured as ServiceReachabilityManager
                // The `!!` throws if the subject holds no value yet. A check is scheduled only
                // when at least one service is tracked.
                if (manager.servicesSubject.value!!.size != 0) {
                    ServiceReachabilityManager.scheduleReachabilityCheck(manager)
                }
                Unit
            }

            // Every emission rebuilds the hub items; the Boolean's value is not read.
            13 -> {
                value as Boolean?
                (captured as HubViewModel).buildHubItems()
                Unit
            }

            else -> {
                // The error branch ends loading before it logs, so the article view stops showing
                // progress even when the cause is null.
                val cause = value as Throwable?
                val viewModel = captured as ArticleViewModel
                viewModel.loading = false
                logging.Logger.e(cause)
                Unit
            }
        }
    }
}

/**
 * The store's details of one of the issue's products applied to its access status: the status keeps
 * only the products the store knows by this id (as StoreLambda kind 2 keeps the verified ones), and
 * is returned.
 */
fun ProductDetails.applyTo(status: IssueAccessStatus): IssueAccessStatus {
    status.retainVerifiedProducts(listOf(productId))
    return status
}
