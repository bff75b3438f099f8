package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.LinkedList;
import java.util.List;

import app.database.NewspaperDao;

/**
 * The newspapers table of the catalog database as the older catalog (core.catalog.Catalog) uses it:
 * one service's titles, rewritten after a get-titles reply and listed by language. Rows are written
 * as the catalog loader writes them (NewspaperDao.insertNewspapers). The cursors it hands out are
 * closed by their readers.
 */
public final class NewspapersDbAdapter {

    /** Removes the service's titles (inside the caller's transaction). */
    public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers", "service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** Stores the titles (inside the caller's transaction). */
    public void insertNewspapers(SQLiteDatabase db, List<Publication2> newspapers) {
        NewspaperDao.insertNewspapers(db, new LinkedList<>(newspapers));
    }

    /** The languages of the service's titles (column "language"); null when no database is open. */
    public Cursor getLanguages(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT DISTINCT language FROM newspapers WHERE service_id=? ORDER BY language",
                new String[]{String.valueOf(serviceId)});
    }

    /** How many of the service's titles are in the language; 0 when no database is open. */
    public int getNewspapersCountByLanguage(long serviceId, String language) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(db, "newspapers", "service_id=? AND language=?",
                new String[]{String.valueOf(serviceId), language});
    }

    /** The service's titles in the language (newspapers rows); null when no database is open. */
    public Cursor getNewspapersByLanguage(long serviceId, String language) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT * FROM newspapers WHERE service_id=? AND language=?",
                new String[]{String.valueOf(serviceId), language});
    }
}
