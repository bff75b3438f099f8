/*
 * While the fragment is resumed, applies each service-change state from the view model. The feed
 * data source switches to the new service and resets, then the adapter is rebuilt. A StateFlow
 * hands its current value to every new collection, so the last state is applied again on each
 * resume.
 */
package app.ui.dispatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.comments.SearchResultsAdapter
import app.feed4.HomeFeed as HomeFeedDataProvider
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

class HomeFeedResumedCollector(
    private val lifecycle: LifecycleOwner,
    private val flow: StateFlow<ViewState>,
    private val fragmentRef: HomeFeedFragment
) {

    suspend fun collect() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { handleState(it) }
        }
    }

    private fun handleState(state: ViewState) {
        if (state is ViewState.RecyclerViewHolder) {
            val servicePair = state.servicePair
            (fragmentRef.adapter.source as HomeFeedDataProvider).let {
                it.service = servicePair.first
                it.reset()
            }
            fragmentRef.adapter.let {
                if (it is SearchResultsAdapter && it.items.isNotEmpty()) {
                    it.items[0]
                }
            }
            fragmentRef.adapter.rebuild(false)
        }
    }
}
