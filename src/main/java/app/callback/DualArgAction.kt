/*
 * Two-argument callback that ignores both arguments and calls restoreAll on target, a
 * FocusBlocker, for every kind.
 */
package app.callback

import accessibility.focus.FocusBlocker

class DualArgAction(val kind: Int, val target: Any?) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        else -> {
            (target as FocusBlocker).restoreAll()
            Unit
        }
    }
}
