/*
 * Observes a Boolean stream and, when it turns true, clears a search articles adapter. It marks
 * the search model as having no articles, then removes every item and notifies the removed range.
 */
package app.localstore;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter;

import java.util.LinkedList;

import publications.hub.SearchViewModel;

public final class SearchClearObserver implements Observer {
    public final SearchResultsArticlesAdapter adapter;

    public SearchClearObserver(SearchResultsArticlesAdapter searchResultsArticlesAdapter) {
        this.adapter = searchResultsArticlesAdapter;
    }

    @Override
    public final void onChanged(Object bool) {
        // A posted null throws NullPointerException on unboxing; false does nothing.
        if ((Boolean) bool) {
            SearchResultsArticlesAdapter searchResultsArticlesAdapter = this.adapter;
            // If the model reference is empty, the flag update is skipped, but the items are still
            // cleared.
            SearchViewModel searchViewModel = searchResultsArticlesAdapter.getViewModelRef().get();
            if (!(searchViewModel == null || searchViewModel.hasArticlesLiveData == null)) {
                searchViewModel.hasArticlesLiveData.setValue(false);
            }
            LinkedList items = searchResultsArticlesAdapter.items;
            // The size is taken before clear so the notice covers the old range: 7 items give
            // notifyItemRangeRemoved(0, 7).
            int size = items.size();
            items.clear();
            searchResultsArticlesAdapter.notifyItemRangeRemoved(0, size);
        }
    }
}
