/*
 * Sets up a search-results publications view when invoked with kind 1: it sizes grid cells from
 * the view width, installs an adapter and a scroll listener bound to the view model, observes the
 * model's data, and restores the saved list position. The first, second and third values are read
 * as view, lifecycle owner and view model; any other kind throws.
 */
package app.reader2

import android.graphics.Point
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.localstore.PublicationsAdapter
import app.publications.ui.ViewModelScrollListener
import app.widget.topstories.DispatchLambda
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import publications.hub.SearchViewModel

// Shared callback; `kind` selects which body runs and how the captured values are read.
class PublicationsLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (this.kind) {
            1 -> {
                arg as View
                val searchResultsPublicationsView = first as SearchResultsPublicationsView
                val onClear = searchResultsPublicationsView.onClear
                // Any earlier clear hook runs and is dropped before the new wiring, so a previous
                // setup's cleanup happens first.
                onClear?.invoke()
                searchResultsPublicationsView.onClear = null
                val integer =
                    searchResultsPublicationsView.resources.getInteger(R.integer.publications_column_count)
                val measuredWidth =
                    searchResultsPublicationsView.measuredWidth - searchResultsPublicationsView.itemsRecycler.paddingLeft
                // Cell width is the inner width minus one spacing per column, split evenly with
                // integer division; for example, 1000 px wide with 20 px padding on each side, 3
                // columns and 10 px spacing gives (960 - 30) / 3 = 310.
                val itemWidth =
                    ((measuredWidth - searchResultsPublicationsView.itemsRecycler.paddingRight) - (searchResultsPublicationsView.cellSpacing * integer)) / integer
                // Item height follows from the item width.
                val itemHeight = (itemWidth * 1.29f).toInt()
                val searchViewModel = third as SearchViewModel
                searchResultsPublicationsView.itemsRecycler.adapter =
                    PublicationsAdapter(Point(itemWidth, itemHeight), searchResultsPublicationsView.disposables, searchViewModel)
                searchResultsPublicationsView.itemsRecycler.addOnScrollListener(ViewModelScrollListener(searchViewModel))
                val liveData = searchViewModel.mergedSourceLiveData
                val owner = second as LifecycleOwner
                liveData.observe(owner, searchResultsPublicationsView)
                searchViewModel.emptyStateMediator.observe(owner, searchResultsPublicationsView.adapter)
                // Stores a fresh clear hook built from this view and model, which the next setup
                // runs before rewiring.
                searchResultsPublicationsView.onClear = DispatchLambda(1, searchResultsPublicationsView, searchViewModel) as () -> Unit
                val layoutManager = searchResultsPublicationsView.itemsRecycler.layoutManager
                if (layoutManager != null) {
                    val baseFragment = searchResultsPublicationsView.stateRef.get()
                    // Restores the scroll position from the fragment's cache under the view's key;
                    // a cleared fragment reference or a missing entry passes null.
                    layoutManager.onRestoreInstanceState(
                        baseFragment?.visibleCache?.get(searchResultsPublicationsView.stateKey) as Parcelable?,
                    )
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
