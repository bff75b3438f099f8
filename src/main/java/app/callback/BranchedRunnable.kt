/*
 * Runs one of three Rx Action bodies, chosen by kind, against a captured target. Kind 0 finishes a
 * newspaper load: it aligns the current issue with the list mode's service, sends tracking and UI
 * effects, reloads subscriptions and starts a background fetch of the latest issues, whose
 * observer the view model keeps. Kind 1 recalculates a render view's display box and schedules a
 * redraw. Any other kind saves the search view model's non-empty keyword as a query.
 */
package app.callback

import app.reader2.FunctionAdapter
import app.async.ConsumerAdapter
import app.callbacks3.DispatchFunction
import app.callbacks4.ResultHandler
import app.search3.SearchViewModel
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.ui.NewspaperViewEffect
import com.evsanor.pressreader.android.ui.NewspaperViewModel

class BranchedRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : io.reactivex.functions.Action {
    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = target as NewspaperViewModel
                val state = viewModel.uiState
                // Without a current issue or a list-mode service, nothing changes, not even the
                // loading flag.
                val issue = state.currentIssue ?: return
                val listMode = state.listMode
                val service = listMode.service ?: return
                state.isLoading = false

                // switch to the supplement that belongs to the selected service
                if (issue.serviceId != service.serviceId && issue.getSupplements() != null) {
                    for (supplement in state.currentIssue.getSupplements() as ArrayList<*>) {
                        supplement as Publication2
                        if (supplement.serviceId == listMode.service.serviceId) {
                            state.currentIssue = supplement
                            break
                        }
                    }
                }

                // The current issue is read again because the loop may have replaced it, and the
                // tracked order must use that result.
                val selected = state.currentIssue
                viewModel.dispatchEffect(NewspaperViewEffect.TrackNewspaperOrder(selected))
                viewModel.loadSubscriptions(null)
                viewModel.refreshView()
                viewModel.dispatchEffect(NewspaperViewEffect.ShowNothing)

                // The filter starts as the all-filter. It is parented to the latest issue, limited
                // to the state's service when one is set, and sorted by rate.
                val filter = NewspaperFilters.createAllFilter().apply {
                    parentItem = state.latestIssue
                    state.service?.let { setServices(it) }
                    fillCountries = true
                    setSort(NewspaperFilter.SortOrder.Rate)
                }
                getLatestissue(filter, viewModel)
            }

            1 -> {
                val newspaperView = target as NewspaperView
                val view = newspaperView.renderView
                // Nothing happens when no render view is attached. The box is recalculated before
                // postInvalidate queues the redraw, which may be called off the UI thread.
                if (view != null) {
                    view.displayBox.recalculate()
                    newspaperView.renderView!!.postInvalidate()
                }
            }

            else -> {
                val viewModel = target as SearchViewModel
                viewModel.buildSearchFilter().filterKeyword?.also { word ->
                    if (word.isEmpty()) {
                        // An empty keyword returns only from the also block, so it is never saved.
                        // A null keyword skips the block entirely.
                        return@also
                    }

                    viewModel.searchRepository.saveQuery(word)
                }
            }
        }
    }

    private fun getLatestissue(
        filter: NewspaperFilter,
        viewModel: NewspaperViewModel,
    ) {
        val newspapers = viewModel.newspaperAdapter.loadNewspapers(filter)
        // Newspapers load on the computation scheduler and are delivered on the main thread. The
        // success side effect runs before the consumer receives the value.
        val single = io.reactivex.internal.operators.single.SingleDoOnSuccess(newspapers, FunctionAdapter(3, DispatchFunction(1)))
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(ConsumerAdapter(3, ResultHandler(2, viewModel)), io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
        single.subscribe(observer)
        // Keeping the observer in the view model's disposables lets it be disposed along with the
        // view model's other subscriptions. Errors go to the default Rx error consumer.
        viewModel.disposables.add(observer)
    }
}
