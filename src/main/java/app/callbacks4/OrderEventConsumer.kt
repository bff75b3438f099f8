package app.callbacks4

/** Rx consumer that hands each value on to the handler it wraps (the kind only names the site). */
class OrderEventConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        (target as (Any?) -> Any?).invoke(t)
    }
}
