package app.article2

import android.app.ProgressDialog
import app.dialog2.ProcessingTransformer
import app.hotspot3.HotspotManager

/**
 * Compiler-made adapter that hands an rx callback on to its target; [kind] picks how.
 * Function targets get the value(s) and give back their result; kind 12: a
 * [ProcessingTransformer] shows its progress dialog on subscribe; kind 25: a [HotspotManager]
 * queues one status reload when the network comes back.
 */
class DispatchingCallback(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.BiConsumer<Any?, Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.BiFunction<Any?, Any?, Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            12 -> {
                val transformer = target as ProcessingTransformer<*>
                transformer.progressDialog = ProgressDialog.show(transformer.context, null, transformer.message, true, false)
            }
            25 -> if (t == true) {
                val manager = target as HotspotManager
                manager.reloadHandler.removeMessages(1)
                manager.reloadHandler.sendEmptyMessage(1)
            }
            else -> forward(t)
        }
    }

    override fun accept(t1: Any?, t2: Any?) {
        forward(t1, t2)
    }

    override fun apply(t: Any): Any? = forward(t)

    @Suppress("UNCHECKED_CAST")
    private fun forward(t: Any?): Any? = when (val f = target) {
        is Function1<*, *> -> (f as (Any?) -> Any?).invoke(t)
        is io.reactivex.functions.Function<*, *> -> (f as io.reactivex.functions.Function<Any, Any?>).apply(t as Any)
        is io.reactivex.functions.Consumer<*> -> (f as io.reactivex.functions.Consumer<Any?>).accept(t)
        else -> null
    }

    override fun apply(t1: Any, t2: Any): Any = forward(t1, t2) ?: Unit

    @Suppress("UNCHECKED_CAST")
    private fun forward(t1: Any?, t2: Any?): Any? = when (val f = target) {
        is Function2<*, *, *> -> (f as (Any?, Any?) -> Any?).invoke(t1, t2)
        is io.reactivex.functions.BiFunction<*, *, *> -> (f as io.reactivex.functions.BiFunction<Any, Any, Any?>).apply(t1 as Any, t2 as Any)
        is io.reactivex.functions.BiConsumer<*, *> -> (f as io.reactivex.functions.BiConsumer<Any?, Any?>).accept(t1, t2)
        else -> null
    }
}
