package app.article2

import app.auth.AuthorizationHandler
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.pageslider.PageSliderModel
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import errors.ErrorSink
import app.feed4.CachedFeed
import io.reactivex.functions.BiFunction
import app.hotspot3.HotspotManager
import app.menu.FontSizeItem
import app.data.PageSetRequests
import app.data.StatusHolder
import app.callbacks4.FontSizeSheetDialog

/** Callback adapter whose behaviour is selected by [kind]; most kinds forward to a function held in [receiver]. */
class RegistrationFragment(val kind: Int, val receiver: Any) :
    FontSizeItem.Listener,
    io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.BiConsumer<Any?, Any?>,
    io.reactivex.functions.Function3<Any?, Any?, Any?, Any?>,
    BiFunction<Any?, Any?, Any?> {

    /**
     * Receiver must be a two-argument function; its result is discarded.
     */
    override fun accept(t: Any?, u: Any?) {
        (receiver as (Any?, Any?) -> Any?)(t, u)
    }

    /**
     * Every kind except 12, 14 and 25 forwards to receiver as a one-argument function; the
     * numbered forwarding branches behave exactly like else.
     */
    override fun accept(it: Any?) {
        when (kind) {
            2 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            3 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            8 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            9 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            11 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            // The callback argument is ignored here.
            12 -> {
                (receiver as ErrorSink).onError()
            }
            14 -> {
                PageSliderPageView.onPageChanged(receiver as PageSliderPageView, it as PageSliderModel.Page)
            }
            17 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            19 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            20 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            22 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            24 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            25 -> {
                // Debounce: removing message 1 before requeueing means repeated calls leave one
                // delivery, 250 ms after the last call. While the session is inactive nothing is
                // queued and an earlier pending message is left in place.
                val manager = receiver as HotspotManager
                if (manager.session.isActive()) {
                    val handler = manager.handler
                    handler.removeMessages(1)
                    handler.sendEmptyMessageDelayed(1, 250L)
                }
            }
            27 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            else -> {
                (receiver as (Any?) -> Any?)(it)
            }
        }
    }

    /**
     * Only kinds 1 and 16 do their own work; every other kind returns whatever the receiver
     * function returns.
     */
    override fun apply(it: Any): Any? {
        when (kind) {
            1 -> {
                val status = it as StatusHolder
                val handler = receiver as AuthorizationHandler
                // If no service matches the name, the status is returned with pending left as it
                // was.
                val service = handler.serviceManager.findService(status.serviceName)
                if (service != null) {
                    // Authorization is set before pending is cleared, so a non-pending status
                    // always has its service authorized.
                    service.setAuthorization(handler.authorization)
                    status.pending = false
                }
                return status
            }
            4 -> return (receiver as (Any?) -> Any?)(it)
            5 -> return (receiver as (Any?) -> Any?)(it)
            6 -> return (receiver as (Any?) -> Any?)(it)
            7 -> return (receiver as (Any?) -> Any?)(it)
            10 -> return (receiver as (Any?) -> Any?)(it)
            13 -> return (receiver as (Any?) -> Any?)(it)
            16 -> {
                return PageSetRequests.create(receiver as Service, it as String)
            }
            18 -> return (receiver as (Any?) -> Any?)(it)
            21 -> return (receiver as (Any?) -> Any?)(it)
            else -> return (receiver as (Any?) -> Any?)(it)
        }
    }

    /**
     * Expects a JsonArray and two Ints in that order; always returns Unit.
     */
    override fun apply(t1: Any, t2: Any, t3: Any): Any? {
        val array = t1 as JsonArray
        (receiver as CachedFeed).storeItems(array, t2 as Int, t3 as Int)
        return Unit
    }

    override fun apply(t: Any, u: Any): Any? {
        return (receiver as (Any?, Any?) -> Any?)(t, u)
    }

    /**
     * The index is ignored, so every choice opens the same font size sheet. requireContext throws
     * if the fragment is detached.
     */
    override fun onSelected(index: Int) {
        val fragment = receiver as FlowFragment
        val activity = fragment.requireContext()
        val dialog = FontSizeSheetDialog(activity)
        dialog.show()
        fragment.dialog?.dismiss()
    }
}
