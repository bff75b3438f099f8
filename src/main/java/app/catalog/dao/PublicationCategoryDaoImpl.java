/*
 * Room-backed category storage. insertAll runs a body object holding the given array on a writable
 * connection inside a transaction. getCategoriesByType builds an IN query sized to its arguments
 * and returns a Flow that queries again whenever publication_category changes.
 */
package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;

import app.avatar.CatalogFunction;

import app.catalog6.CatalogCategoryItem;

import kotlin.coroutines.Continuation;

import androidx.room.util.DBUtil;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.StringUtil;

import app.logging.MultiCaseFunction;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

public final class PublicationCategoryDaoImpl implements PublicationCategoryDao {
    public final CatalogDatabase_Impl database;
    public final PublicationCategoryInsertAdapter insertAdapter;

    public PublicationCategoryDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new PublicationCategoryInsertAdapter();
    }

    @Override
    public Object insertAll(CatalogCategoryItem[] categories, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new CatalogFunction(3, this, categories), continuation);
    }

    @Override
    public Flow getCategoriesByType(String... categoryTypes) {
        StringBuilder sb = new StringBuilder("SELECT * FROM publication_category WHERE categoryType in (");
        // One placeholder is added per type. With two types the query reads categoryType in (?,?)
        // ORDER BY displayName ASC, and the types travel with that SQL to the body object in the
        // same order.
        StringUtil.appendPlaceholders(sb, categoryTypes.length);
        sb.append(") ORDER BY displayName ASC");
        String sql = sb.toString();
        String[] tables = {"publication_category"};
        return FlowUtil.createFlow(this.database, false, tables,
                new MultiCaseFunction(1, sql, categoryTypes));
    }
}
