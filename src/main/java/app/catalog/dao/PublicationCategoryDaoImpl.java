package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;

import app.avatar.CatalogFunction;

import app.bridge.LayoutUtils;

import app.catalog6.CatalogCategoryItem;

import kotlin.coroutines.Continuation;

import app.dbaccess.PublicationUtils;

import app.dispatch.CursorUtils;

import app.logging.MultiCaseFunction;

import app.text.StringBuilderUtils;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

/**
 * Category access backed by the catalog database; inserts are batched through performSuspending.
 */
public final class PublicationCategoryDaoImpl implements PublicationCategoryDao {
    public final CatalogDatabase_Impl database;
    public final PublicationCategoryInsertAdapter insertAdapter;

    public PublicationCategoryDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new PublicationCategoryInsertAdapter(8);
    }

    @Override
    public Object insertAll(Object[] items, Continuation continuation) {
        CatalogCategoryItem[] categories = (CatalogCategoryItem[]) items;
        // The whole array goes to CatalogFunction together with this DAO, so one call writes every
        // item.
        return PublicationUtils.performSuspending(continuation, this.database,
                new CatalogFunction(3, this, categories), false, true);
    }

    @Override
    public Flow getCategoriesByType(String... categoryTypes) {
        // The number of placeholders must equal categoryTypes.length, because each type is bound
        // to one placeholder.
        StringBuilder sb = StringBuilderUtils.of("SELECT * FROM publication_category WHERE categoryType in (");
        LayoutUtils.appendPlaceholders(categoryTypes.length, sb);
        // Sorting by displayName is done in SQL, so every emission arrives already ordered.
        sb.append(") ORDER BY displayName ASC");
        String sql = sb.toString();
        // Lists publication_category as the table this flow depends on; it is the only table the
        // query reads.
        String[] tables = {"publication_category"};
        return CursorUtils.createFlow(this.database, false, tables,
                new MultiCaseFunction(1, sql, categoryTypes));
    }
}
