/*
 * Handles the suggestion list's two events. Picking a suggestion fills the search field, drops its
 * focus, and may post follow-up work when the Articles section is showing. Dismissing the list
 * deletes the stored search history through the repository's service, with the result delivered on
 * the main thread.
 */
package publications.ui

import app.account.ForwardingListener
import app.callback.DeferredTask
import app.callbacks3.DispatchRunnable
import app.data.SearchRequests
import app.di5.AppContainer
import app.repository.DispatchingFunction
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import io.reactivex.android.schedulers.AndroidSchedulers
import onboarding.DispatchingCallback

internal class SearchSuggestionsListener(private val host: SearchFragment) : SearchSuggestionsView.SuggestionClickListener {

    override fun onSuggestionSelected(name: String, commit: Boolean) {
        with(host) {
            // The field's text is set before its focus is cleared, so the chosen name is in place
            // before anything reacts to the focus change.
            binding.searchView.setText(name)
            binding.searchView.clearSearchFocus()
            viewModel.also { viewModel ->
                if (viewModel.newspapersLiveData.value == SearchPagerAdapter.SearchSection.Articles) {
                    binding.searchView.post(DispatchRunnable(3, host))
                }
            }

            // Only a committed selection is reported to connectionState.
            if (commit) {
                AppContainer.getInstance().connectionState.onSearchCommitted()
            }
        }
    }

    override fun onDismiss() {
        host.viewModel.also { viewModel ->
            val onHistoryCleared = DispatchingFunction(17, viewModel)
            // The subscription is added to the repository's disposables, so disposing them also
            // stops a pending deletion and its callback.
            val repository = viewModel.searchRepository
            // The same callback runs whether the removal completes or fails.
            SearchRequests.deleteSearchHistory(repository.service)
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    DeferredTask(8, onHistoryCleared),
                    io.reactivex.internal.functions.Functions.actionConsumer(DeferredTask(8, onHistoryCleared))
                )
                .also(repository.disposables::add)
        }
    }
}
