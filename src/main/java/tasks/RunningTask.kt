package tasks

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 6 is an owner row's listener for
 * CollectionsEvent (OwnerViewHolder.bindArticle): it captures nothing of the row, so a changed
 * collection needs no work of its own there; the subscription ends with the row's unbind.
 */
class RunningTask(@JvmField val kind: Int) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
    }
}
