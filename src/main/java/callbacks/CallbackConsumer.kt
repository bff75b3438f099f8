package callbacks

/**
 * Hands each value to the function it wraps (kind 7: the pages view's issue-info response to its
 * IssueInfoCallback).
 */
class CallbackConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as (Any?) -> Any?).invoke(value)
    }
}
