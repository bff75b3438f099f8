/*
 * Shows the catalog's filter popup inside an animated-visibility block, but only while the shared
 * CatalogFilterState holds a top-level filter. Two remembered callbacks feed the content callback:
 * picking a category sends OnCategoryClicked and closing sends OnFiltersClosed.
 */
package app.catalog

import androidx.compose.ui.util.packFloats
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import catalog.items.CatalogCategoryItem
import app.compose3.FilterPopup

class AnimatedVisibilityContent(val catalogState: CatalogFilterState, val content: (CatalogAction) -> Unit) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, unused: Int) {
        val filter = catalogState.topLevelFilter
        // With no filter, an empty group is still opened and closed, so each branch has its own
        // group and switching between them replaces the popup's slots.
        if (filter == null) {
            composer.startReplaceableGroup(-1358383766); composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-1358383765)
            composer.startReplaceableGroup(5004770)
            val content = content
            // Remembered callbacks are recreated only when the content callback changes.
            val changed = composer.changed(content)
            var rememberedValue = composer.rememberedValue()
            if (changed || rememberedValue === Composer.Empty) {
                val tmp = VisibilityLambda(0, content); rememberedValue = tmp
                composer.updateRememberedValue(rememberedValue)
            }
            val onFilterSelected = rememberedValue as (CatalogCategoryItem) -> Unit
            // Closing the first group and opening a fresh one gives each remembered callback its
            // own fixed slot position.
            val changed2 = run { composer.endReplaceableGroup(); composer.startReplaceableGroup(5004770); composer.changed(content) }
            var rememberedValue2 = composer.rememberedValue()
            if (changed2 || rememberedValue2 === Composer.Empty) {
                var tmp = CatalogAction2(0, content); rememberedValue2 = tmp
                composer.updateRememberedValue(rememberedValue2)
            }
            val onClose = rememberedValue2 as () -> Unit
            composer.endReplaceableGroup()
            // packFloats stores the offset's x in the high 32 bits and y in the low 32 bits of one
            // Long.
            FilterPopup(filter, packFloats(catalogState.offset.x, catalogState.offset.y), null, onFilterSelected as (Any?) -> Any?, onClose, composer, 8)
            composer.endReplaceableGroup()
        }
    }
}
