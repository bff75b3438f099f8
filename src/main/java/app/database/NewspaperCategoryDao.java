/*
 * Maintains newspapers_to_categories, the link rows between publications and category names. Bulk
 * import goes through insertRecursive with a caller-owned InsertHelper, and single links go
 * through insert. deleteByServiceId clears a service's links.
 */
package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.strings.Interpolator;

import catalog3.Category;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import static logging.Logger.logError;

public final class NewspaperCategoryDao extends DatabaseQueries {

    public static final String[] createIndexSql = {
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"
    };

    /**
     * The four index arguments must come from the helper's getColumnIndex for this table, and the
     * caller prepares and closes the helper. Each call writes one row for the category and then
     * one for each ancestor; for example, "Football" under "Sports" gives two rows for the same
     * cid, each with its own order.
     */
    public static void insertRecursive(DatabaseUtils.InsertHelper helper, int serviceAt, int cidAt, int nameAt, int orderAt, Publication2 newspaper, Category category) {
        helper.prepareForInsert();
        helper.bind(serviceAt, newspaper.serviceId);
        helper.bind(cidAt, newspaper.cid);
        helper.bind(nameAt, category.name);
        helper.bind(orderAt, category.order);
        helper.execute();
        if (category.parent != null)
            insertRecursive(helper, serviceAt, cidAt, nameAt, orderAt, newspaper, category.parent);
    }

    /**
     * Boxed parameters let null values be stored. Failures are logged and skipped rather than
     * thrown, and the order is written to the newspaper_order column.
     */
    public static void insert(SQLiteDatabase database, Long serviceId, String categoryName, Integer categoryOrder, String newspaperCid) {
        ContentValues values = new ContentValues();
        values.put("newspaper_cid", newspaperCid);
        values.put("category_name", categoryName);
        values.put("newspaper_order", categoryOrder);
        values.put("newspaper_service_id", serviceId);
        try {
            database.insert("newspapers_to_categories", null, values);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Interpolator builds the clause text, and no selection args are passed.
     */
    public final void deleteByServiceId(SQLiteDatabase database, long serviceId) {
        database.delete("newspapers_to_categories", Interpolator.buildEqualsClause(serviceId, "newspaper_service_id="), null);
    }

    /** One link (the catalogue import's form): the publication cid listed under the named section or category at that order. */
    public final void insert(SQLiteDatabase database, long serviceId, String categoryName, int categoryOrder, String newspaperCid) {
        insert(database, Long.valueOf(serviceId), categoryName, Integer.valueOf(categoryOrder), newspaperCid);
    }

    /** Removes every link of the service, before its catalogue is read again. */
    public final void deleteForService(SQLiteDatabase database, long serviceId) {
        deleteByServiceId(database, serviceId);
    }
}
