package app.radio2

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import p10.h0_2
import p10.z_2

// Entry points of PlayerSubscriber that no code in this part of the program builds it for, kept verbatim:
// the sort-option click (PublicationsListToolbar + NewspaperFilter) and the catalog chain function
// (CatalogPresenter + PublicationsSource); built: the player-state consumer (RadioPlayerViewModel + PlaybackSource,
// app/radio2/SourceChangeListener.kt:30).
class PlayerSubscriberUnbuilt(val presenter: Any, val source: Any) {

    /**
     * Dismisses the sort popup, switches the filter to Rate order, then hands the same filter
     * instance to the toolbar and to its details listener.
     */
    override fun onItemClick(pos: Int) {
        with(presenter as PublicationsListToolbar) {
            sortPopup?.dismiss()
            (source as NewspaperFilter).apply {
                updateSortOrder(NewspaperFilter.SortOrder.Rate)
                this@with.setFilter(this)
                this@with.detailsListener?.filterChanged(this)
            }
        }
    }

    /**
     * Requires a CatalogPresenter and a PublicationsSource. The chain is built from the state's
     * filter parameters and the user id.
     */
    override fun apply(value: Any): Any {
        val state = value as zg.UiState
        val catalogPresenter = presenter as zg.CatalogPresenter
        val publicationsSource = source as dh.PublicationsSource
        val filterParams = io.reactivex.Observable.just(state.toFilterParams(publicationsSource.getSource(), catalogPresenter.getUserId()))
        val publications = p10.n_2(filterParams, app.callbacks6.FilterFunction(catalogPresenter, publicationsSource))
        val userId = io.reactivex.Observable.just(catalogPresenter.getUserId())
        val combined = h0_2(publications, userId)
        val results = z_2(combined, catalog3.ResultFunction(2, state, publicationsSource))
        return p10.q_2(results, app.account3.PresenterFunction(4, catalogPresenter))
    }
}
