package app.core

import app.tasks.RunnableTarget
import java.util.ArrayDeque

// Library code moved verbatim from LicenseDecryptor.kt: a per-class runnable queue (R8-merged
// library internals) that nothing in the program calls.

private class LicenseDecryptorLibCopy(var state: Any? = null) {
    fun scheduleRunnable(runnable: Runnable) {
        val queues = (state as HashMap<Class<*>, ArrayDeque<Runnable>>)
        val runnables = queues[RunnableTarget::class.java] ?: ArrayDeque()
        runnables.push(runnable)
        queues[RunnableTarget::class.java] = runnables
    }
}
