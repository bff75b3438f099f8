package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;

/**
 * The newspapers_to_countries table of the catalog database (service_id, cid, country_iso_code):
 * which titles a country carries and which countries a title belongs to. The cursors it hands out
 * are closed by their readers (Country.getCountries closes the database with them).
 */
public final class NewspapersToCountriesDbAdapter {

    /** Removes the service's title-to-country links (inside the caller's transaction). */
    public void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers_to_countries", "service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** How many titles of the service the country carries; 0 when no database is open. */
    public int getNewspapersCount(long serviceId, String isoCode) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(db, "newspapers_to_countries",
                "service_id=? AND country_iso_code=?", new String[]{String.valueOf(serviceId), isoCode});
    }

    /** The service's titles that the country carries (newspapers rows); null when no database is open. */
    public Cursor getNewspapers(long serviceId, String isoCode) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT newspapers.* FROM newspapers INNER JOIN newspapers_to_countries"
                        + " ON newspapers.cid=newspapers_to_countries.cid AND newspapers.service_id=newspapers_to_countries.service_id"
                        + " WHERE newspapers_to_countries.service_id=? AND newspapers_to_countries.country_iso_code=?",
                new String[]{String.valueOf(serviceId), isoCode});
    }

    /** The countries (countries rows) that carry the title; null when no database is open. */
    public Cursor getCountries(long serviceId, String cid) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT countries.* FROM countries INNER JOIN newspapers_to_countries"
                        + " ON countries.iso_code=newspapers_to_countries.country_iso_code AND countries.service_id=newspapers_to_countries.service_id"
                        + " WHERE newspapers_to_countries.service_id=? AND newspapers_to_countries.cid=? ORDER BY countries.name",
                new String[]{String.valueOf(serviceId), cid});
    }
}
