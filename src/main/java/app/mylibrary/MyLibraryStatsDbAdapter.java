/*
 * Manages per-issue usage statistics in the my_library_stats table. It deletes an issue's rows
 * that have already been reported, and it reads when an issue was opened. Both look rows up by
 * issue_id, which the index statement covers.
 */
package app.mylibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.database.DatabaseQueries;
import app.di5.AppContainer;

import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MyLibraryStatsDbAdapter extends DatabaseQueries {
    public static final String[] createIndexStatements = {"CREATE INDEX my_library_stats_idx_by_issue_id ON my_library_stats(issue_id);"};

    public static void deleteStats(String str) {
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            // Only rows marked reported=1 are deleted; rows not yet reported stay in the table.
            database.delete("my_library_stats", "issue_id=? AND reported=1", new String[]{str});
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.tag("MyLibraryStatsDbAdapter");
            tree.exception(e, "Deleting statistics for issue " + str + " from DB failed");
        } catch (Exception e2) {
            Logger.report(e2);
        }
    }

    /**
     * Reads open_time from the first row for the issue and parses it to minute precision with a
     * fresh formatter. Returns null when the database gives no cursor, no row matches, parsing
     * fails or the query throws. The finally block closes the cursor on every path.
     */
    public static Date getOpenTime(String str) {
        Cursor cursor = null;
        try {
            cursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper.getDatabase(), "my_library_stats", new String[]{"open_time"}, "issue_id=?", new String[]{str}, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0 && cursor.moveToNext()) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(cursor.getString(0));
            }
            return null;
        } catch (Exception e) {
            Logger.report(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
