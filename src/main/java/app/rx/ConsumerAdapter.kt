package app.rx

import io.reactivex.functions.Consumer

/**
 * Compiler-made rx consumer that hands each value on to its target function; [kind] names the call
 * site. The target is a Kotlin function or an rx consumer.
 */
class ConsumerAdapter(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when (val f = target) {
            is Function1<*, *> -> (f as (Any?) -> Any?).invoke(t)
            is Consumer<*> -> (f as Consumer<Any?>).accept(t)
        }
    }
}
