/*
 * Renders each hub UI state on the publications fragment while the lifecycle owner is resumed. The
 * item list goes to the sections adapter, the loading status view is updated, and saved row states
 * are dropped when there is no data. Without an adapter, the list is handed to a
 * ListUpdateRunnable on the next pre-draw instead of being submitted now.
 */
package publications.ui

import com.evsanor.pressreader.android.publications.model.HubItemView
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.callbacks6.applyState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.ui2.Resource as UiState
import app.localstore.PublicationsHubAdapter

class StateCollectorJob(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<UiState<List<HubItemView>>>,
    private val fragment: PublicationsFragment
) {
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { state -> handleState(state) }
        }
    }

    fun handleState(state: UiState<List<HubItemView>>) {
        val isLocalNews = fragment.isLocalStoreFlag
        if (isLocalNews) {
            val adapter = fragment.sectionAdapter
            if (adapter != null) {
                val itemCount = adapter.itemCount
                // Applies only in local store mode when the adapter holds 4 to 6 items. Example:
                // with 5 items, positions 0–3 are rebound; with 3 or 7 items, nothing is rebound.
                if (itemCount in 4..6) {
                    adapter.notifyItemRangeChanged(0, 4)
                }
            }
        }

        val data = state.data
        var list: List<HubItemView>? = data
        // Null data becomes an empty list, so the adapter is still cleared rather than skipped.
        if (list == null) {
            list = emptyList()
        }

        val sectionsList = fragment.sectionsList
        if (sectionsList != null) {
            val adapterNull = fragment.sectionAdapter == null
            if (adapterNull) {
                // The adapter needs the measured width, so it is created once the list is laid out
                OneShotPreDrawListener.add(sectionsList, ListUpdateRunnable(sectionsList, fragment, sectionsList, list))
            } else {
                val adapter = fragment.sectionAdapter
                if (adapter != null) {
                    val context = sectionsList.getContext()
                    adapter.submitGridItems(list, context, sectionsList)
                }
            }
        }

        val root = fragment.getView()
        if (root != null) {
            val loadingStatusView = root.findViewById<LoadingStatusView>(R.id.publications_loading_status_view)
            val emptyText = fragment.activity?.getString(R.string.loading_publications)
            // The empty text comes from the activity, so it is null when the fragment is detached.
            state.applyState(loadingStatusView, emptyText)
        }

        val dataList = state.data
        // This checks the raw state data. When it is null or empty, per-row states stored in the
        // attached PublicationsHubAdapter are discarded; any other adapter type is left alone.
        if (dataList == null || dataList.isEmpty()) {
            val recyclerView = fragment.sectionsList
            val adapter = recyclerView?.adapter
            val hubAdapter = adapter as? PublicationsHubAdapter
            if (hubAdapter != null) {
                hubAdapter.recyclerStates.clear()
            }
        }
    }
}
