package androidx.fragment.app

/**
 * Compiler-made rx consumer; [kind] names the call site. Kind 1 ends the device check
 * (AuthorizationHandler.checkDevice): the registered service was already kept and reported by the
 * chain's success steps, so the value needs nothing more.
 */
class NoOpConsumer(@JvmField val kind: Int) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            1 -> Unit
        }
    }
}
