package app.catalog.callbacks

import auth.CancelRunnable
import com.evsanor.pressreader.android.newspaperview.ArticleLoadCallback
import kotlin.jvm.internal.Ref

/**
 * kind 0 removes a finished subscription from PromoBannerProvider's disposables; any other kind
 * handles a message action.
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
            else -> {
                val request = payload as zg.r_2
                val manager = request.f
                val message = request.h
                // Logs the action unless the message flag is set, then dispatches to every registered listener
                if (!message.b.c) {
                    val self = manager.c.getId()
                    self.e(manager.g, ArticleLoadCallback(manager, message))
                    manager.c(message, "fiam_action", true)
                }
                val callbackMap = manager.f
                @Suppress("UNCHECKED_CAST")
                for (event in callbackMap.b.values as Collection<zg.l_2.a_2>) {
                    callbackMap.a.execute(CancelRunnable(event, message, arg as dh.a_2?))
                }
            }
        }
    }
}
