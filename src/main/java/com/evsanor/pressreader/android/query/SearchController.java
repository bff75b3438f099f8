package com.evsanor.pressreader.android.query;

import android.text.TextUtils;

import com.evsanor.pressreader.android.search.SearchView;

/**
 * The submitted queries of a search view, handed to its listener as search arguments (the web
 * article flow runs them). The view's own query listener (the search history) still hears each
 * change and submission first.
 */
public class SearchController extends SearchView.OnQueryTextListener {
    public final SearchView.OnQueryTextListener previous;
    public Listener listener;

    public SearchController(SearchView.OnQueryTextListener previous) {
        this.previous = previous;
    }

    @Override
    public void onQueryTextChange(String newText) {
        if (previous != null) {
            previous.onQueryTextChange(newText);
        }
    }

    @Override
    public void onQueryTextSubmit(String query) {
        if (previous != null) {
            previous.onQueryTextSubmit(query);
        }
        if (listener != null && !TextUtils.isEmpty(query)) {
            SearchArgs args = new SearchArgs();
            args.setQuery(query);
            listener.onSearch(args);
        }
    }

    /** Told when one of the search's matches is picked; the library screen shows it in its article view. */
    public MatchListener matchListener;

    public interface MatchListener {
        /** Shows the picked match; true when it was taken. */
        boolean onMatchSelected(com.evsanor.pressreader.android.search.SearchResult.Match match);
    }

    public interface Listener {
        /** Runs the search; true when it was taken. */
        boolean onSearch(SearchArgs args);
    }
}
