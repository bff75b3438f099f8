package app.puzzles

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter

/**
 * [RecyclerView.OnScrollListener] that asks the view model for more issues
 * when scrolling down brings the list within twice [threshold] items of its end.
 */
internal class EndlessScrollListener(
    val threshold: Int,
    val layoutManager: GridLayoutManager,
    val adapter: ConcatAdapter,
    val fragment: PuzzleTitleFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls can trigger loading.
        if (dy > 0) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val totalCount = adapter.itemCount
            // Example: threshold 5 with 100 items starts loading once item 90 is visible. It fires
            // on every downward scroll event inside that window, not once.
            if (lastVisible >= totalCount - threshold * 2) {
                fragment.viewModel.loadMoreIssues()
            }
        }
    }
}
