/*
 * Callable that reads saved search texts matching a prefix and returns them as SearchHistoryItems,
 * ordered by stored time, newest first.
 */
package app.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import logging.Logger;

public final class SearchHistoryLoader implements Callable {
    public final SearchDatabase database;
    public final String query;

    public SearchHistoryLoader(SearchDatabase searchDatabase, String query) {
        this.database = searchDatabase;
        this.query = query;
    }

    @Override
    public final Object call() {
        final String query = this.query;
        final SearchDatabase database = this.database;
        database.getClass();
        ArrayList<SearchHistoryItem> searchHistoryItems;
        searchHistoryItems = new ArrayList<>();
        try {
            final ArrayList<HashMap<String, String>> list;
            // The limit of 5 caps the result at five texts. A null or empty query lists all texts;
            // otherwise the escaped query plus * forms an FTS prefix match, so "new" also finds
            // "news". GROUP BY turns repeated searches into one row each.
            list = database.query(5, TextUtils.isEmpty(query)
                    ? "SELECT history_text, history_time FROM full_text_search_history group by history_text order by history_time DESC"
                    : "SELECT history_text, history_time FROM full_text_search_history where history_text MATCH '" + SearchDatabase.escape(query) + "*' group by history_text order by history_time DESC");
            for (final HashMap<String, String> hashMap : list)
                searchHistoryItems.add(new SearchHistoryItem(hashMap.get("history_text")));
        } catch (Throwable e) {
            // Any failure is logged, and the list built so far, which may be empty, is returned
            // instead of an error.
            Logger.logError(e);
        }
        return searchHistoryItems;
    }
}
