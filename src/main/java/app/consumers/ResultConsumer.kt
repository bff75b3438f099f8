package app.consumers

/**
 * Hands each result to the function it wraps (kind 3: the book reader's in-book search result to
 * SearchResultFunction).
 */
class ResultConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as (Any?) -> Any?).invoke(value)
    }
}
