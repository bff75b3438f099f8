package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.Collection;

/**
 * The countries table of the catalog database (service_id, iso_code, name): the cursors that
 * Country reads (Country.getCountries closes them and the database) and the catalog's rewrite of
 * a service's countries.
 */
public final class CountryDbAdapter {
    private CountryDbAdapter() {
    }

    /** Every country of the service, by name; null when no database is open. */
    public static Cursor getCountries(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.query("countries", null, "service_id=?", new String[]{String.valueOf(serviceId)},
                null, null, "name");
    }

    /** The service's country with that ISO code (no row when unknown); null when no database is open. */
    public static Cursor getCountry(long serviceId, String isoCode) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return null;
        }
        return db.query("countries", null, "service_id=? AND iso_code=?",
                new String[]{String.valueOf(serviceId), isoCode}, null, null, null);
    }

    /** Removes the service's countries (inside the caller's transaction). */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete("countries", "service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** Writes the countries, each under its own service (inside the caller's transaction). */
    public static void insertCountries(SQLiteDatabase db, Collection<Country> countries) {
        ContentValues values = new ContentValues();
        for (Country country : countries) {
            values.clear();
            values.put("service_id", country.getServiceId());
            values.put("iso_code", country.getISOCode());
            values.put("name", country.getName());
            db.insertWithOnConflict("countries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
