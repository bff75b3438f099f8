package app.account

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread: post queues it on the main looper.
 */
object UiThread {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: Runnable): Boolean = handler.post(task)
}
