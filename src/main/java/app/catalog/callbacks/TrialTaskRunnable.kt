package app.catalog.callbacks

import kotlin.jvm.internal.Ref

/**
 * kind 0 removes a finished subscription from PromoBannerProvider's disposables (the message-action
 * kind is a library copy, see TrialTaskRunnableLibCopy).
 */
class TrialTaskRunnable(
    val kind: Int,
    val payload: Any,
    val arg: Any?
) : io.reactivex.functions.Action {

    override fun run() {
        when (kind) {
            0 -> {
                // Stops tracking the finished request
                val disposable = (payload as Ref.ObjectRef<*>).element as io.reactivex.disposables.Disposable?
                if (disposable != null) {
                    (arg as PromoBannerProvider).disposables.delete(disposable)
                }
            }
        }
    }
}
