/*
 * Runs one of two two-argument actions chosen by kind, each using three captured values. Kind 0 is
 * a composable body for the category screen's top bar. It reads the title from a captured ui state
 * and gives the top bar back and open callbacks that are remembered per fragment. Any other kind
 * clears focus from two captured views through a captured focus manager.
 */
package app.category

import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.catalog.ui2.SearchTopBar
import accessibility.focus.UiFocusManager

// Two-argument lambdas with three captured values, selected by [kind].
class PublicationsLambda(
    @JvmField val captured: Any,
    @JvmField val captured2: Any,
    @JvmField val captured3: Any,
    @JvmField val kind: Int
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Top bar of the category screen.
        0 -> {
            val composer = p1 as Composer
            // When the change flags say nothing relevant changed and the composer allows skipping,
            // the whole body is skipped and the previous output is kept.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val categoryEntity = ((captured3 as State<*>).value as CategoryUiState).categoryEntity
                // A missing category entity or title gives an empty name.
                val name = categoryEntity?.title ?: ""
                val fragment = captured2 as PublicationsCategoryFragment

                composer.startReplaceableGroup(5004770)
                val backChanged = composer.changed(fragment)
                var onBack = composer.rememberedValue()
                // The callback is rebuilt only when the fragment changed or nothing has been
                // remembered yet. Otherwise the same instance is reused across recompositions.
                if (backChanged || onBack === Composer.Empty) {
                    onBack = OnBackLambda(0, fragment)
                    composer.updateRememberedValue(onBack)
                }
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(5004770)
                val openChanged = composer.changed(fragment)
                var onOpen = composer.rememberedValue()
                if (openChanged || onOpen === Composer.Empty) {
                    onOpen = OnOpenLambda(0, fragment)
                    composer.updateRememberedValue(onOpen)
                }
                composer.endReplaceableGroup()

                SearchTopBar(captured as w0.e1_2, name, onBack as () -> Unit, onOpen as () -> Unit, composer, 0)
            }
            Unit
        }
        else -> {
            val focusManager = captured as UiFocusManager
            // Both captured views must be non-null here, or the non-null assertion throws.
            focusManager.clearFocus((captured2 as View?)!!)
            focusManager.clearFocus((captured3 as View?)!!)
            Unit
        }
    }
}
