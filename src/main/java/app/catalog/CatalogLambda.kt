/*
 * Draws the publications catalog screen for a fragment. On each composition it reads the view
 * model's UI state and filter state as Compose state, keeps four callbacks bound to the fragment
 * across recompositions, and passes them all to the publications content composable. Only kind 0
 * has a body; any other kind does nothing.
 */
package app.catalog

import androidx.compose.runtime.Composer
import app.callbacks.DispatchLambda

class CatalogLambda(
    val kind: Int,
    val target: Any,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(first: Any?, second: Any?): Unit {
        when (kind) {
            0 -> {
                val composer = first as Composer
                // When the low two bits of the second argument equal 2 and the composer reports it
                // may skip, the body is skipped and the previous output is kept.
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fragment = target as PublicationsCatalogFragment
                    val viewModel = fragment.viewModel
                    // The default-constructed states are shown until the flows emit their first
                    // values.
                    val uiState = viewModel.uiState.collectAsState(PublicationsCatalogUiState(), composer, 64)
                    val state = fragment.viewModel.state.collectAsState(CatalogFilterState(), composer, 64)
                    val value = uiState.value
                    val filterValue = state.value
                    // Each of the four groups follows one rule: a new callback is created and
                    // stored only when the fragment differs from the one seen in the previous
                    // composition or nothing was stored yet; otherwise the stored instance is
                    // reused.
                    composer.startReplaceableGroup(5004770)
                    val dispatchChanged = composer.changed(fragment)
                    var dispatchListener = composer.rememberedValue()
                    if (dispatchChanged || dispatchListener == Composer.Empty) {
                        dispatchListener = DispatchLambda(2, fragment)
                        composer.updateRememberedValue(dispatchListener)
                    }
                    val onDispatch = dispatchListener as (Any?) -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(5004770)
                    val branchChanged = composer.changed(fragment)
                    var branchListener = composer.rememberedValue()
                    if (branchChanged || branchListener == Composer.Empty) {
                        branchListener = BranchFunction(0, fragment)
                        composer.updateRememberedValue(branchListener)
                    }
                    val onBranch = branchListener as (Any?) -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(5004770)
                    val callbackChanged = composer.changed(fragment)
                    var callbackListener = composer.rememberedValue()
                    if (callbackChanged || callbackListener == Composer.Empty) {
                        callbackListener = CatalogCallbackLambda(0, fragment)
                        composer.updateRememberedValue(callbackListener)
                    }
                    val onCallback = callbackListener as (Any?) -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(5004770)
                    val historyChanged = composer.changed(fragment)
                    var historyListener = composer.rememberedValue()
                    if (historyChanged || historyListener == Composer.Empty) {
                        historyListener = HistoryLookupFunction(fragment)
                        composer.updateRememberedValue(historyListener)
                    }
                    val onHistoryLookup = historyListener as (Any?, Any?) -> Unit
                    composer.endReplaceableGroup()
                    // The callbacks are passed in the order they were built: dispatch, branch,
                    // callback, then history lookup.
                    PublicationsScreen.PublicationsContent(null, value, filterValue, onDispatch, onBranch, onCallback, onHistoryLookup, composer, 576)
                }
                return Unit
            }
        }
    }
}
