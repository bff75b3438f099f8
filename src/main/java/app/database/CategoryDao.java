/*
 * Writes catalogue categories into the categories table, either one row at a time through
 * ContentValues or in bulk through one reused InsertHelper. Each row stores the parent's name
 * rather than a reference, so the hierarchy is kept by name. createIndexSql supplies the index on
 * the name column that such lookups use.
 */
package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import catalog3.Category;

import java.util.Collection;

public final class CategoryDao extends DatabaseQueries {

    /**
     * The row order comes from the order argument, not from category.order. Any insert failure,
     * including a constraint clash, is swallowed, so the row is simply missing and the caller is
     * not told.
     */
    public static void insert(SQLiteDatabase database, Category category, int order) {
        ContentValues values = new ContentValues();
        values.put("service_id", category.serviceId);
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("display_name", category.displayName);
        values.put("slug", category.slug);
        values.put("parent_name", category.parent != null ? category.parent.name : null);
        values.put("category_order", order);
        try {
            database.insert("categories", null, values);
        } catch (Exception ignored) {}
    }

    public static void insertAll(SQLiteDatabase database, Collection<Category> categories) {
        // Column indexes are looked up once before the loop and reused for every row. The helper
        // is closed in finally even when a bind or execute throws.
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "categories");
        final int serviceId = helper.getColumnIndex("service_id");
        final int id = helper.getColumnIndex("id");
        final int name = helper.getColumnIndex("name");
        final int displayName = helper.getColumnIndex("display_name");
        final int slug = helper.getColumnIndex("slug");
        final int parentName = helper.getColumnIndex("parent_name");
        final int order = helper.getColumnIndex("category_order");
        try {
            for (Category category: categories) {
                helper.prepareForInsert();

                helper.bind(serviceId, category.serviceId);
                helper.bind(id, category.id);
                helper.bind(name, category.name);
                helper.bind(displayName, category.displayName);
                helper.bind(slug, category.slug);
                helper.bind(parentName, (category.parent != null) ? category.parent.name : null);
                helper.bind(order, category.order);

                helper.execute();
            }
        } finally {
            helper.close();
        }
    }

    public static final String[] createIndexSql = {
            "CREATE INDEX categories_idx_by_name ON categories(name);"
    };
}
