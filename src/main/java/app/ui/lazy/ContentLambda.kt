/*
 * Compose content lambda that either runs the wrapped content with its StateHolder or skips the
 * group, deciding from the changed flags.
 */
package app.ui.lazy

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.jvm.internal.Lambda

class ContentLambda(
    val content: ComposableLambda,
    val contentState: StateHolder
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // changed gives two inputs to C: its lowest bit, and whether its low two bits differ from
        // 2. For example, changed 2 gives 0 and false.
        if (composer.C(changed and 1, changed and 3 != 2)) {
            content.invoke(contentState, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }

        return Unit
    }
}
