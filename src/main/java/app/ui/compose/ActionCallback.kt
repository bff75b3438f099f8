/*
 * Runs a no-argument action picked by kind. Kind 1 asks target to navigate, and every other kind
 * only returns Unit.
 */
package app.ui.compose

import app.navigation.PageNavigator

class ActionCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            1 -> {
                (target as PageNavigator).navigate(0, null)
                return Unit
            }
            else -> return Unit
        }
    }
}
