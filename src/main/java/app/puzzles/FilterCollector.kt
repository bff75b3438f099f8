/*
 * Keeps the puzzle title screen's header and list in step with the filter flow. While the owner is
 * resumed, each filter emission updates the header adapter's first item if the filter changed,
 * then resubmits puzzles when title detail is loaded. collect suspends until the lifecycle is
 * destroyed or the calling coroutine is cancelled.
 */
package app.puzzles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import puzzles2.GameTitleDetail
import puzzles2.PuzzleFilter

/**
 * Helper class for collecting filter state changes in a lifecycle-aware manner.
 */
internal class FilterCollector(
    val lifecycleOwner: LifecycleOwner,
    val filterFlow: StateFlow<PuzzleFilter>,
    val fragment: PuzzleTitleFragment
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            filterFlow.collectLatest { filter ->
                val headerAdapter = fragment.headerAdapter
                // Each resume restarts collection, and StateFlow replays its current value, so
                // this check avoids redrawing an unchanged header.
                if (headerAdapter.filter != filter) {
                    headerAdapter.filter = filter
                    headerAdapter.notifyItemChanged(0)
                }
                
                // Null data means no title detail has arrived yet, so only the header reflects
                // this filter.
                val detail = fragment.viewModel.titleState.value.data as GameTitleDetail?
                if (detail != null) {
                    fragment.submitPuzzles(detail, filter)
                }
            }
        }
    }
}
