/*
 * Saves a submitted search text with the current time in the history table. Then, if a callback is
 * attached, it passes the search to the library fragment's router on the UI thread.
 */
package app.search;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.callbacks4.TaskCallback;
import app.client.ArticleLinkAction;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import logging.Logger;

public final class SearchHistoryRecorder {
    public TaskCallback viewHolder;

    public final void recordSearch(final ArticleLinkAction articleLinkAction) {
        final SearchDatabase rssProvider = AppContainer.getInstance().getRssProvider();
        final String text = articleLinkAction.getText();
        rssProvider.getClass();
        final long currentTimeMillis = System.currentTimeMillis();
        // The text is quote-escaped into the SQL literal; the time is System.currentTimeMillis,
        // which the history loader sorts on.
        final String s = "REPLACE INTO full_text_search_history(history_text, history_time) VALUES('" + SearchDatabase.escape(text) + "', " + currentTimeMillis + ");";
        try {
            rssProvider.database.execSQL(s);
        } catch (Throwable e) {
            // A failed write is logged, and the UI step below still runs.
            Logger.logError(e);
        }
        final TaskCallback viewHolder = this.viewHolder;
        // Each missing link (callback, router fragment or its activity) ends the call quietly; the
        // callback's target must be a MyLibraryFragment.
        if (viewHolder == null) {
            return;
        }
        final MyLibraryFragment myLibraryFragment = (MyLibraryFragment) viewHolder.target;
        final Fragment flowRouter = myLibraryFragment.flowRouter;
        if (flowRouter == null) {
            return;
        }
        final Activity activity = flowRouter.getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread((Runnable) new com.facebook.appevents.codeless.ShowSearchRunnable(1, flowRouter, articleLinkAction));
    }
}
