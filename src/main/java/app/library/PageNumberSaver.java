/*
 * Background task that saves the page a reader is on and, once past page 1, records when the issue
 * was opened. It writes current_page_number into my_library_items, then inserts a my_library_stats
 * row with the open time and reported 0 unless one already exists. Each write is skipped when the
 * database helper returns null, and database errors are logged rather than thrown.
 */
package app.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di5.AppContainer;
import logging.Logger;
import app.mylibrary.MyLibraryStatsDbAdapter;
import app.ui2.TaskExecutor;

public final class PageNumberSaver extends TaskExecutor.CancellableTask {

    public final LibraryItem issue;
    public final int         page;

    public PageNumberSaver(LibraryItem issue, int page) {
        this.issue = issue;
        this.page = page;
    }

    @Override
    public final void run() {
        // The item's modifiedTime is used as the row id in the ROWID match.
        long rowId = issue.modifiedTime;
        ContentValues values = new ContentValues();
        values.put("current_page_number", Integer.valueOf(page));
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database != null) {
            try {
                database.update("my_library_items", values, "ROWID = " + rowId, null);
            } catch (SQLiteException e) {
                // SQLite failures get a tagged message with the row id, and other exceptions go to
                // the general error log.
                Logger.Delegate logger = Logger.instance;
                logger.setTag("MyLibraryItemDbAdapter");
                logger.logMessage("Updating my library item with id = " + rowId + " in DB failed - " + e.getMessage());
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        // The first real page turn records when the issue was opened
        if (page > 1 && issue.lastOpened == null) {
            // Both the in-memory lastOpened and the stats table are checked, so an issue that is
            // already recorded never gets a second row.
            String issueId = issue.getIssueCode();
            Date now = new Date();
            if (MyLibraryStatsDbAdapter.getOpenTime(issueId) == null) {
                ContentValues stats = new ContentValues();
                stats.put("issue_id", issueId);
                // The open time is local time to the minute, and reported 0 leaves the row to be
                // reported later.
                stats.put("open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(now));
                stats.put("reported", Integer.valueOf(0));
                SQLiteDatabase statsDatabase = AppContainer.getInstance().databaseHelper.getDatabase();
                if (statsDatabase != null) {
                    try {
                        statsDatabase.insert("my_library_stats", null, stats);
                    } catch (SQLiteException e) {
                        Logger.Delegate logger = Logger.instance;
                        logger.setTag("MyLibraryStatsDbAdapter");
                        logger.logFailure(e, "Inserting statistics for issue " + issueId + " into DB failed");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
        }
    }
}
