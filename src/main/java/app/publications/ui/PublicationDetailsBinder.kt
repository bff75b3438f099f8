/*
 * Fills the recycler of a publication details view once the view has been measured, and picks the
 * adapter by whether the view is paged. The column width is the measured width minus the recycler
 * padding and the spacing, divided by the column count. Cell height is twice that width. Paged
 * views get a grid adapter in selection mode that is fed by observing the view model's newspapers.
 * Other views get the given list, converted and submitted once.
 */
package app.publications.ui

import android.graphics.Point
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import app.localstore.PublicationDetailsGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import app.paymentflow.ui.LandingInvoker
import app.ui.callbacks.DeferredActionRunner
import publications.hub.HubViewModel2

/** @param view PublicationDetailsView */
class PublicationDetailsBinder(
    private val view: PublicationDetailsView,
    private val list: List<HubItem.Newspaper>,
    private val owner: LifecycleOwner,
    private val viewModel: HubViewModel2,
    private val isCompact: Boolean,
    private val showAutoDownload: Boolean,
    private val showServiceSelection: Boolean) : (View) -> Unit {
    override fun invoke(v: View) {
        // A clear callback left from an earlier bind is run and then dropped before the adapter is
        // replaced.
        view.onClearCallback?.invoke()
        view.onClearCallback = null
        val spanCount = view.resources.getInteger(R.integer.publications_column_count)
        // Example: width 1000, paddings of 20 each, spacing 10 and 3 columns give 1000-40-30 =
        // 930, so each cell is 310 by 620.
        val innerWidth = view.measuredWidth - view.itemsRecycler.paddingLeft -
                view.itemsRecycler.paddingRight - (view.horizontalSpacing * spanCount)
        val columnWidth = innerWidth / spanCount
        val ratio = 2.0f
        val cellSize = Point(columnWidth, (ratio * columnWidth).toInt())

        if (view.paged) {
            val adapter = PublicationDetailsGridAdapter(cellSize, view.disposables, owner, viewModel, isCompact)
            adapter.selectionMode = true
            view.itemsRecycler.adapter = adapter
            viewModel.newspapers.observe(owner, PublicationDetailsObserver(view, viewModel))

            // In paged mode a LandingInvoker becomes the clear callback that the next bind runs.
            view.onClearCallback = LandingInvoker(view, owner, viewModel, 1)
        } else {
            view.itemsRecycler.adapter = PublicationDetailsAdapter(cellSize, view.disposables, owner, viewModel,
                    isCompact, NewspaperFilter.FilterMode.All, showAutoDownload, showServiceSelection)
            val publications = list.toHubItemViewPublications()
            (view.itemsRecycler.adapter as PublicationAdapter).submitList(publications)
        }
        view.itemsRecycler.post(DeferredActionRunner(3, view))
    }
}
