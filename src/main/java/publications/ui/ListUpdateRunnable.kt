/*
 * Runs when the sections list is about to draw and installs or updates the hub adapter. On the
 * first run it builds the adapter with the click handler and stores it on the fragment. It then
 * sets availableWidth from the now-measured view before submitting items, and attaches the adapter
 * to the list. Later runs submit items to the stored adapter.
 */
package publications.ui

import com.evsanor.pressreader.android.publications.model.HubItemView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.localstore.PublicationsHubAdapter

class ListUpdateRunnable(
    private val view: View,
    private val fragment: PublicationsFragment,
    private val sectionsList: RecyclerView,
    private val items: List<HubItemView>
) : Runnable {
    override fun run() {
        if (fragment.sectionAdapter == null) {
            val adapter = PublicationsHubAdapter(fragment.viewModel)
            adapter.listener = HubItemClickHandler(fragment)
            // Storing the adapter on the fragment first makes later states take the direct update
            // path instead of scheduling another runnable.
            fragment.sectionAdapter = adapter
            adapter.availableWidth = view.measuredWidth
            val context = view.getContext()
            adapter.submitGridItems(items, context)
            sectionsList.adapter = adapter
        } else {
            val adapter = fragment.sectionAdapter
            if (adapter != null) {
                val context = sectionsList.getContext()
                adapter.submitGridItems(items, context, sectionsList)
            }
        }
    }
}
