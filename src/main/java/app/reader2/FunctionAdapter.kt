package app.reader2

import app.callback.BranchedFunction
import app.callbacks3.MultiActionFunction
import app.catalog.cache.AutoTranslationDialogHandler
import app.ui.callbacks.SwitchingInvoker
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Adapts the delegate to a function, consumer or predicate, chosen by [id].
 */
class FunctionAdapter : Function<Any, Any>, Consumer<Any>, Predicate<Any> {
    val id: Int
    val delegate: Any?

    constructor(kind: Int, obj: Any?) {
        this.id = kind
        delegate = obj
    }

    /**
     * id picks the delegate type, and a mismatch throws ClassCastException. Ids 0 and 2 must
     * return a SingleSource, all others a List.
     */
    override fun apply(arg: Any): Any {
        return when (id) {
            0 -> (delegate as SwitchingInvoker).invoke(arg) as SingleSource<*>
            2 -> (delegate as AutoTranslationDialogHandler).invoke(arg) as SingleSource<*>
            // The book reader's bookmark toggle: the visible text to the bookmark request (app.reader.TextCache).
            3 -> (delegate as (Any?) -> Any?).invoke(arg) as SingleSource<*>
            else -> (delegate as MultiActionFunction).invoke(arg) as List<*>
        }
    }

    /**
     * test ignores id and always expects a MultiActionFunction that returns Boolean.
     */
    override fun test(value: Any): Boolean {
        return (delegate as MultiActionFunction).invoke(value) as Boolean
    }

    override fun accept(x: Any) {
        when (id) {
            // Ids 7 and 9 share a BranchedFunction delegate.
            7, 9 -> (delegate as BranchedFunction)(x)
            // A plain Kotlin function (BranchedRunnable's loaded-newspapers step).
            3 -> (delegate as (Any?) -> Any?)(x)
            else -> (delegate as MultiActionFunction)(x)
        }
    }
}
