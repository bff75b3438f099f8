/*
 * Default query listener that SearchView installs: each query text it is told of goes to the
 * shared static SearchView.lastQueryText, and a non-blank submitted query is recorded through the
 * view's SearchHistoryRecorder as an ArticleLinkAction.
 */
package com.evsanor.pressreader.android.search;

import app.client.ArticleLinkAction;

import android.text.TextUtils;

import app.search.SearchHistoryRecorder;

public final class DefaultQueryListener extends SearchView.OnQueryTextListener {
    public final SearchView searchView;

    public DefaultQueryListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onQueryTextChange(String newText) {
        SearchView.lastQueryText = newText;
    }

    @Override
    public void onQueryTextSubmit(String query) {
        // Blank submissions, and a view without a recorder, record nothing.
        if (!TextUtils.isEmpty(query)) {
            SearchHistoryRecorder searchController = searchView.getSearchController();
            if (searchController != null) {
                searchController.recordSearch(new ArticleLinkAction(query));
            }
        }
    }
}
