/*
 * Wraps a captured task as a no-argument callback: invoking it, whatever the kind, cancels that
 * task through TaskUtils and returns Unit.
 */
package app.catalog.ui

import app.ui2.CancellableTask
import app.taskutil.TaskUtils

/** No-argument callback whose behaviour is selected by [kind]. */
class SupplierDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            else -> {
                val task = target
                TaskUtils.cancel(task)
                return Unit
            }
        }
    }
}
