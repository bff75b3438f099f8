package app.taskutil

import app.ui2.CancellableTask
import io.reactivex.disposables.Disposable

/** Cancels the work a closing caller still holds. */
object TaskUtils {
    /** An executor task is flagged cancelled; an rx subscription is disposed. */
    @JvmStatic
    fun cancel(task: Any?) {
        when (task) {
            is CancellableTask -> task.cancel()
            is Disposable -> task.dispose()
        }
    }
}
