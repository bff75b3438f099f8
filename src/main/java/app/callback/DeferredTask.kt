/*
 * Completion action that calls target, a (Boolean) -> Any? function, with true for every kind.
 */
package app.callback

import io.reactivex.functions.Action as CompletionAction

class DeferredTask(val kind: Int, val target: Any?) : CompletionAction {

    override fun run() {
        when (kind) {
            else -> (target as (Boolean) -> Any?).invoke(true)
        }
    }
}
