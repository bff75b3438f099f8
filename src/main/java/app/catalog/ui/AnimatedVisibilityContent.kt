/*
 * Shows a filter popup inside an animated-visibility block only while visibleState holds a filter.
 * The popup's two callbacks are cached in the composer's remembered slots, so they are rebuilt
 * only when their inputs change. The selection callback is a DispatchLambda2 with case index 0
 * wrapping viewModel and the filter. The dismiss callback sets visibleState to null, which removes
 * the content again.
 */
package app.catalog.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import catalog.items.CatalogTopLevelFilterItem
import app.compose3.FilterPopup

class AnimatedVisibilityContent(private val visibleState: MutableState<CatalogTopLevelFilterItem?>, private val viewModel: BooksFragment) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, changedFlags: Int) {
        val filter = visibleState.value
        // Each branch opens a group with its own key so the composer never mixes the slots of the
        // empty and popup branches; both are closed by the shared endReplaceableGroup at the end.
        if (filter == null) {
            composer.startReplaceableGroup(-8847577)
        } else {
            composer.startReplaceableGroup(-8847576)
            composer.startReplaceableGroup(-1633490746)
            val closeAction = viewModel
            val changed = composer.changedInstance(closeAction) or composer.changedInstance(filter)
            var rememberedSelection = composer.rememberedValue()
            // rememberedValue returns Composer.Empty on first composition, so the callback is
            // created then and again whenever the viewModel or filter instance changes.
            if (changed || rememberedSelection == Composer.Empty) {
                rememberedSelection = DispatchLambda2(0, closeAction, filter)
                composer.updateRememberedValue(rememberedSelection)
            }
            val snackbarHostState = rememberedSelection as (Any?) -> Any
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(5004770)
            val changed2 = composer.changed(visibleState)
            var rememberedDismiss = composer.rememberedValue()
            // The dismiss lambda captures visibleState, so it is recreated only if a different
            // state object is passed in.
            if (changed2 || rememberedDismiss == Composer.Empty) {
                rememberedDismiss = { visibleState.value = null }
                composer.updateRememberedValue(rememberedDismiss)
            }
            val messageShown = rememberedDismiss as () -> Unit
            composer.endReplaceableGroup()
            FilterPopup(filter, 0L, null, snackbarHostState, messageShown, composer, 56)
        }
        composer.endReplaceableGroup()
    }
}
