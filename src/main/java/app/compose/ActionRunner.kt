/*
 * Runs the no-argument action it is given and drops whatever it returns.
 */
package app.compose

import kotlin.jvm.internal.Lambda

object ActionRunner : Lambda<Unit>(1), Function1<() -> Any?, Unit> {
    override fun invoke(action: () -> Any?) {
        action.invoke()
    }
}
