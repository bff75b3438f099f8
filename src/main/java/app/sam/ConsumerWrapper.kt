package app.sam

/**
 * Hands each value to the function it wraps (kind 3: the book reader's in-book search result to
 * SearchSuccessFunction before it is shown).
 */
class ConsumerWrapper(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as (Any?) -> Any?).invoke(value)
    }
}
