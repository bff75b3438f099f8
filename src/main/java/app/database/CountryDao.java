/*
 * Bulk-loads countries into the countries table through one InsertHelper, binding service id, ISO
 * code and name for each row. createIndexSql adds an index on iso_code for lookups by code.
 */
package app.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import catalog3.Country;

import java.util.Collection;

public final class CountryDao extends DatabaseQueries {

    public static void insertAll(SQLiteDatabase database, Collection<Country> countries) {
        // The helper is closed in finally, so a failing row ends the loop but the prepared
        // statement is still released.
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "countries");
        final int serviceId = helper.getColumnIndex("service_id");
        final int isoCode = helper.getColumnIndex("iso_code");
        final int name = helper.getColumnIndex("name");
        try {
            for (Country country: countries) {
                helper.prepareForInsert();

                helper.bind(serviceId, country.serviceId);
                helper.bind(isoCode, country.isoCode);
                helper.bind(name, country.name);

                helper.execute();
            }
        } finally {
            helper.close();
        }
    }

    public static final String[] createIndexSql = {
            "CREATE INDEX countries_idx_by_iso_code ON countries(iso_code);"
    };
}
