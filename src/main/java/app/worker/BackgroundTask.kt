/*
 * Runs one of three jobs picked by the type given at construction: a wrapped Runnable at default
 * thread priority, a loop that drains a TaskRunner's tasks, or a report of a lost service
 * connection to a callback. The target must match the type, or the cast throws.
 */
package app.worker

import android.os.Process
import com.google.android.gms.internal.icing.d_2
import connection.ServiceCallback
import java.util.logging.Level
import tasks.Task
import tasks.TaskRunner

class BackgroundTask(@JvmField val type: Int, @JvmField val target: Any) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
                (target as Runnable).run()
            }
            1 -> {
                // Each task is taken while holding the runner's monitor, and the loop ends when
                // nextTask returns null.
                while (true) {
                    val callbacks = target as TaskRunner
                    val task: Task = synchronized(callbacks) { callbacks.nextTask() } ?: return
                    val queue = task.queue!!
                    // Timing is measured only when FINE logging is on; otherwise startTime stays
                    // -1 and is never read.
                    val loggingEnabled = TaskRunner.logger.isLoggable(Level.FINE)
                    val startTime: Long
                    if (loggingEnabled) {
                        startTime = System.nanoTime()
                        d_2.e(task, queue, "starting")
                    } else {
                        startTime = -1L
                    }
                    try {
                        try {
                            TaskRunner.runTask(callbacks, task)
                        } catch (e: Throwable) {
                            // Re-submit this runnable so the remaining tasks keep running
                            callbacks.backend.execute(this)
                            // The failure still propagates after the re-submit and ends this run;
                            // the outer catch logs the elapsed time before rethrowing.
                            throw e
                        }
                    } catch (e: Throwable) {
                        if (loggingEnabled) {
                            d_2.e(task, queue, "failed a run in " + d_2.p(System.nanoTime() - startTime))
                        }
                        throw e
                    }
                    if (loggingEnabled) {
                        d_2.e(task, queue, "finished run in " + d_2.p(System.nanoTime() - startTime))
                    }
                }
            }
            else -> (target as ServiceCallback).onFailure("Service disconnected")
        }
    }

}
