package transport.cct

import app.callbacks6.AccountCallback
import app.catalog.cache.PairCombiner
import com.google.gson.JsonElement
import functions.Combiner
import app.callbacks3.ReaderLocationCallback
import app.ui2.OrderHelper
import app.paymentflow.ui.PremiumErrorHandler
import app.repository.DispatchFunction
import app.sharing.JsonShareCallback
import app.callback.FragmentSwitchLambda

/**
 * Shared callback object that forwards to [target]; [kind] selects which behaviour applies.
 */
class CctCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : io.reactivex.functions.Function<Any?, Any?>,
    Combiner<Any?, Any?, Any?>, io.reactivex.functions.Consumer<Any?>, OrderHelper.OrderCallback {

    /**
     * Dispatch depends on kind. Unlisted kinds fall back to DispatchFunction, and a target of the
     * wrong type throws ClassCastException.
     */
    override fun accept(value: Any?) {
        when (kind) {
            5, 7, 12, 14, 19, 24 -> (target as FragmentSwitchLambda)(value)
            16, 20 -> (target as DispatchFunction)(value!!)
            22 -> (target as PremiumErrorHandler)(value)
            else -> (target as DispatchFunction)(value!!)
        }
    }

    override fun apply(value: Any): Any? {
        return when (kind) {
            10 -> (target as DispatchFunction)(value)
            11 -> (target as DispatchFunction)(value)
            13 -> (target as JsonShareCallback)(value as JsonElement)
            15 -> (target as FragmentSwitchLambda)(value)
            18 -> (target as DispatchFunction)(value)
            21 -> (target as ReaderLocationCallback)(value)
            28 -> (target as AccountCallback)(value)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * The action runs only on a true result; false is ignored.
     */
    override fun onResult(t1: Boolean) {
        if (t1) {
            (target as () -> Any?)()
        }
    }

    /**
     * Kind 8 merges statuses; every other kind uses PairCombiner.
     */
    override fun combine(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
