/*
 * Defines the index on expunges.my_library_item_id and deletes every expunges row for a given
 * library item, which is the lookup that index serves.
 */
package library.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.library.LibraryItem;

import app.di5.AppContainer;

import app.database.DatabaseQueries;

import logging.Logger;

public final class ExpungeTable extends DatabaseQueries {

    public static final String[] createStatements = {
            "CREATE INDEX expunges_idx_by_my_library_item_id ON expunges(my_library_item_id);"
    };

    /**
     * Does nothing if no writable database is returned. An SQLite failure is logged and not
     * rethrown, so callers cannot tell whether any rows were removed.
     */
    public static void deleteByLibraryItemId(LibraryItem item) {
        SQLiteDatabase db = AppContainer.getInstance().databaseHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.delete("expunges", "my_library_item_id = " + item.id, null);
            } catch (SQLiteException e) {
                Logger.log(e);
            }
        }
    }
}
