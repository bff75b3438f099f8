package app.catalog.callbacks

// Library code moved verbatim from TrialTaskRunnable.kt: the in-app-messaging action dispatch (R8-merged
// library internals) that nothing in the program calls.
import auth.CancelRunnable
import com.evsanor.pressreader.android.newspaperview.ArticleLoadCallback

private class TrialTaskRunnableLibCopy(val kind: Int, val payload: Any, val arg: Any?) {
    fun run() {
        when (kind) {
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
