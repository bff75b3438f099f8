package app.books.library

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Function

/**
 * Rx callback that forwards to [target]; [kind] selects how the target is used.
 */
class CallbackAdapter(
    val kind: Int,
    val target: Any
) : Function<Any, Any>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.BiFunction<Any, Any, Any> {

    override fun accept(o: Any?) {
        val target = target
        // Kinds 2 to 4 pass the value to a one-argument function, and any other kind treats it as a
        // Throwable (kinds 5 and 6 are kept in CallbackAdapterUnbuilt.kt; nothing here builds them).
        when (kind) {
            2 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            3 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            4 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            else -> {
                val e = o as Throwable
                val view = target as BaseCommentsThreadView
                logging.Logger.e(e)
                view.showLoadingError()
            }
        }
    }

    /**
     * Kind 0 expects an x_2 result, kind 1 a List and any other kind an r_2; a result of another
     * type throws ClassCastException.
     */
    override fun apply(o: Any): Any {
        return when (kind) {
            0 -> (target as (Any) -> Any?).invoke(o) as io.reactivex.SingleSource<*>
            1 -> (target as (Any) -> Any?).invoke(o) as List<*>
            else -> (target as (Any) -> Any?).invoke(o) as io.reactivex.ObservableSource<*>
        }
    }

    /**
     * The target must be a two-argument function returning a Pair.
     */
    override fun apply(p0: Any, p1: Any): Any {
        return (target as (Any, Any) -> Any?).invoke(p0, p1) as Pair<*, *>
    }
}
