package app.catalog.ui

// Library code moved verbatim from DispatchLambda2.kt: the coroutine handler dispatcher's timeout disposal
// (R8-merged library internals) that nothing in the program calls.
import kotlinx.coroutines.android.HandlerContext

private class DispatchLambda2LibCopy(private val caseIndex: Int, private val receiver: Any, private val extra: Any) {
    fun invoke(p1: Any?): Any {
        when (caseIndex) {
            4 -> {
                // The error itself is not read; the branch only drops the task if it is still
                // queued on the handler.
                p1 as Throwable
                val task = extra as Runnable
                val context = receiver as HandlerContext
                context.handler.removeCallbacks(task)
                return Unit
            }
        }
        return Unit
    }
}
