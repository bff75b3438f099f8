package app.rxbridge

/**
 * Hands each value to the function it wraps (kind 6: the book reader's loaded book state to
 * BookLoadedHandler).
 */
class ConsumerBridge(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as (Any?) -> Any?).invoke(value)
    }
}
