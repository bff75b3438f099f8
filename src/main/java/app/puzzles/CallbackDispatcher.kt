/*
 * Routes Rx consumer, function and UI callbacks to a target object chosen by an integer kind,
 * casting the target and argument to what that kind expects. accept checks sign-in status,
 * forwards to a multi-action function, or shows a progress dialog tied to a subscription. apply
 * runs one of three mappings, one of which stores refreshed user info. The remaining methods serve
 * the font settings dialog and radio playback. An unmatched kind does nothing in accept, while
 * apply throws.
 */
package app.puzzles

import io.reactivex.schedulers.Schedulers
import android.view.View
import app.auth.AuthorizationHandler
import app.auth.UserLookupCallable
import app.data.StatusHolder
import app.radio2.PlaybackAction
import com.evsanor.pressreader.android.R

class CallbackDispatcher(val kind: Int, val target: Any) :
    app.tasks.TaskListener,
    app.tasks.Callback,
    app.hotspot3.HotspotManager.StatusCallback,
    app.ui2.OrderHelper.OrderCallback {

    override fun accept(b1: Any?) { 
        when (kind) {
            6 -> {
                val n0 = b1 as StatusHolder
                val c1 = target as AuthorizationHandler
                // An enabled status lets sign-in go ahead at once with the stored auth code;
                // otherwise a user lookup runs first.
                if (n0.enabled) {
                    c1.loading = false
                    c1.hideProgress()
                    c1.onSignInRequested(c1.authCode)
                } else {
                    val n = UserLookupCallable(c1, n0)
                    // The lookup runs on the computation scheduler and is observed on the main
                    // thread, where the two adapters receive success and error respectively.
                    val u = io.reactivex.internal.operators.single.SingleFromCallable(n).subscribeOn(Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val f = app.callbacks6.CallbackAdapter(1, c1)
                    val q = app.callbacks.CallbackRouter(1, c1)
                    val n2 = io.reactivex.internal.observers.ConsumerSingleObserver<Any>(f, q)
                    u.subscribe(n2)
                    c1.pendingRequest = n2
                }
            }
            9 -> (target as app.callbacks3.MultiActionFunction).invoke(b1)
            14 -> {
                // Kind 14 receives the subscription itself, and the progress dialog's cancel
                // callback is built around it.
                val b = b1 as io.reactivex.disposables.Disposable
                val c1 = target as app.dialog2.ProcessingTransformer<*>
                val storageManager = app.di5.AppContainer.instance.getStorageManager()
                val callback = app.dialog2.DisposeOnCancel(b)
                val context = c1.context
                c1.progressDialog = storageManager.createProgressDialog(context, c1.message, true, callback)
            }
        }
    }

    override fun apply(o1: Any): Any? {
        return when (kind) {
            12 -> (target as app.repository.FeaturedFilterFunction).invoke(o1) as io.reactivex.Single<*>
            13 -> (target as app.palette.DispatchFunction).invoke(o1) as app.issue.model.ArticleInfo
            20 -> {
                val element = o1 as com.google.gson.JsonElement
                // Only the third UserInfo argument is filled, from the JSON object; the result is
                // persisted for the service, set on it, announced on the event bus and then
                // returned.
                val info = com.evsanor.pressreader.android.view.model.UserInfo(null as com.google.gson.JsonObject?, null as com.google.gson.JsonObject?, element.getAsJsonObject())
                val c2 = target as com.evsanor.pressreader.android.core.Service
                app.service.update.ServiceUpdater.updateUserInfo(c2.serviceId, info.toJson())
                c2.userInfo = info
                app.bus.EventBus.instance.post(app.events.ServiceUserInfoChangedEvent(c2))
                info
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * Wires the seek bar and the increase and decrease buttons, then sets the bar from the saved
     * text scale; the view must not be null.
     */
    fun onFontViewCreated(view: android.view.View?) {
        val c1 = target as app.actions.FontSettingsDialog
        val am_font_current = view!!.findViewById<android.widget.SeekBar>(R.id.am_font_current)
        am_font_current.setOnSeekBarChangeListener(app.actions.FontSettingsDialog.FontSeekBarListener(am_font_current, c1))
        val am_font_increase = view!!.findViewById<android.view.View>(R.id.am_font_increase)
        am_font_increase.setOnClickListener(app.actions.SwitchClickListener(0, am_font_current))
        val am_font_decrease = view!!.findViewById<android.view.View>(R.id.am_font_decrease)
        am_font_decrease.setOnClickListener(app.article2.MultiActionClickListener(1, am_font_current))
        // The seek bar's midpoint stands for scale zero: with a max of 10, i is 5, so a saved
        // scale of -2 gives progress 3.
        val i = (am_font_current.getMax() + 1) / 2
        am_font_current.setProgress(app.di5.AppContainer.instance.getUserSettings().getTextViewScale() + i)
    }

    /**
     * Only true sends Resume to the radio fragment; false does nothing.
     */
    fun onAvailabilityChanged(z: Boolean) {
        if (z) {
            val a1 = PlaybackAction.Resume
            val c1 = target as app.radio2.RadioFragment
            c1.sendEvent(a1)
        }
    }

    /** The radio screen's order result (kind 24): an available issue starts playback. */
    override fun onResult(event: Boolean) {
        onAvailabilityChanged(event)
    }
}
