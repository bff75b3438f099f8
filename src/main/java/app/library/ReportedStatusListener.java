/*
 * Handles one report-status element. When status is "1" and the guid maps to an issue id, it marks
 * that issue's my_library_stats row as reported. It then refreshes the matching library item's
 * lastOpened from the table.
 */
package app.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.sax.StartElementListener;

import java.util.HashMap;
import java.util.UUID;

import org.xml.sax.Attributes;

import app.di5.AppContainer;
import logging.Logger;
import app.mylibrary.MyLibraryStatsDbAdapter;

public final class ReportedStatusListener implements StartElementListener {

    public final MyLibraryCatalog owner;
    public final HashMap          map;

    public ReportedStatusListener(MyLibraryCatalog owner, HashMap map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public final void start(Attributes attrs) {
        String status = attrs.getValue("status");
        String guidString = attrs.getValue("guid");
        // A malformed guid makes UUID.fromString throw, and a missing guid or status makes the
        // element do nothing.
        UUID guid = guidString != null ? UUID.fromString(guidString) : null;
        if (status != null && guid != null) {
            if (status.equals("1")) {
                // The map is keyed by UUID, so a guid with no entry finds no issue and nothing
                // changes.
                String issueId = (String) map.get(guid);
                if (issueId != null) {
                    ContentValues values = new ContentValues();
                    values.put("reported", Integer.valueOf(1));
                    SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
                    if (database != null) {
                        try {
                            database.update("my_library_stats", values, "issue_id=?", new String[]{issueId});
                        } catch (SQLiteException e) {
                            Logger.Delegate logger = Logger.instance;
                            logger.setTag("MyLibraryStatsDbAdapter");
                            logger.logFailure(e, "Updating statistics for issue " + issueId + " in DB failed");
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                    // The item is refreshed even when the database was unavailable, reading
                    // whatever the stats table holds.
                    LibraryItem issue = owner.findById(issueId);
                    if (issue != null) {
                        issue.lastOpened = MyLibraryStatsDbAdapter.getOpenTime(issueId);
                    }
                }
            }
        }
    }
}
