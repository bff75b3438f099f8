/*
 * Fades a header label in or out by whether model.latestIssues is non-empty, drawing it through
 * the Composer passed as the second argument.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import issues.LatestIssuesState

/**
 * Grid header content that is shown animated while the latest issues list is not empty.
 */
class EmptyStateLambda(@JvmField val model: LatestIssuesState) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o2: Any?, o3: Any?): Any? {
        // One label instance is made per invoke and reused by the content lambda below.
        val label = OtherIssuesLabel()
        val content: @Composable () -> Unit = {
            AnimatedVisibility(visible = !model.latestIssues.isEmpty(), enter = fadeIn(), exit = fadeOut()) {
                label.invoke(this as AnimatedVisibilityScope, currentComposer, 0)
            }
        }
        // Only o2 is used and must be a Composer; o and o3 are ignored.
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(o2 as Composer, 0)
        return Unit
    }
}
