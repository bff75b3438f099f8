/*
 * Rx Action that deletes every row of the full_text_search_history table. A failed delete is
 * logged and swallowed, so run returns normally and the Rx chain running it sees no error.
 */
package app.search;

import io.reactivex.functions.Action;
import logging.Logger;

public final class HistoryClearTask implements Action {
    public final SearchDatabase searchDatabase;

    public HistoryClearTask(SearchDatabase searchDatabase) {
        this.searchDatabase = searchDatabase;
    }

    @Override
    public final void run() {
        final SearchDatabase searchDatabase = this.searchDatabase;
        searchDatabase.getClass();
        try {
            searchDatabase.database.delete("full_text_search_history", null, null);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
