/*
 * Lets coroutines wait until cancel is called; once that has happened, later waits return at once.
 */
package app.ui.lazy

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SuspendingGate : LayoutCallback {
    var done = false
    var continuation: CancellableContinuation<Unit>? = null

    suspend fun awaitResume() {
        if (done) return
        val previous = continuation
        suspendCancellableCoroutine<Unit> { continuation = it }
        // the waiter replaced by this call is released once this one resumes
        previous?.resume(Unit)
    }

    override fun cancel() {
        // The done flag makes cancel act only once. Resuming the latest waiter lets it release the
        // waiter it replaced, so the chain of waiters unwinds in turn.
        if (!done) {
            done = true
            continuation?.resume(Unit)
            continuation = null
        }
    }
}
