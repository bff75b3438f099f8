/*
 * Adapter that implements several Rx functional interfaces and FontSizeItem.Listener around one
 * receiver. Almost every method casts the receiver to a Kotlin function and forwards its
 * arguments. Kind has an effect only in the single-argument accept, where kind 12 calls
 * ErrorSink.onError and ignores the value. The three-argument apply stores feed items, and
 * onSelected opens the font-size sheet.
 */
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
     * Kind is ignored here; the receiver must be a two-argument function.
     */
    override fun accept(t: Any?, u: Any?) {
        (receiver as (Any?, Any?) -> Any?)(t, u)
    }

    override fun accept(it: Any?) {
        // Every kind except 12 forwards the value to the receiver as a one-argument function.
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
            12 -> {
                (receiver as ErrorSink).onError()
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
     * Every branch forwards in the same way, so kind has no effect on apply.
     */
    override fun apply(it: Any): Any? {
        when (kind) {
            4 -> return (receiver as (Any?) -> Any?)(it)
            5 -> return (receiver as (Any?) -> Any?)(it)
            6 -> return (receiver as (Any?) -> Any?)(it)
            7 -> return (receiver as (Any?) -> Any?)(it)
            10 -> return (receiver as (Any?) -> Any?)(it)
            13 -> return (receiver as (Any?) -> Any?)(it)
            18 -> return (receiver as (Any?) -> Any?)(it)
            21 -> return (receiver as (Any?) -> Any?)(it)
            else -> return (receiver as (Any?) -> Any?)(it)
        }
    }

    /**
     * The arguments must be a JsonArray and two Ints, passed in order to CachedFeed.storeItems;
     * the result is only Unit.
     */
    override fun apply(t1: Any, t2: Any, t3: Any): Any {
        val array = t1 as JsonArray
        (receiver as CachedFeed).storeItems(array, t2 as Int, t3 as Int)
        return Unit
    }

    /**
     * The receiver must be a two-argument function, and its result is returned unchanged.
     */
    override fun apply(t: Any, u: Any): Any {
        return (receiver as (Any?, Any?) -> Any)(t, u)
    }

    /**
     * The selected index is ignored. A new FontSizeSheetDialog opens first, and then the
     * fragment's current dialog, if any, is dismissed.
     */
    override fun onSelected(index: Int) {
        val fragment = receiver as FlowFragment
        val activity = fragment.requireContext()
        val dialog = FontSizeSheetDialog(activity)
        dialog.show()
        fragment.dialog?.dismiss()
    }
}
