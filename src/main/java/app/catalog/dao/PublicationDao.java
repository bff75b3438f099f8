package app.catalog.dao;

import app.compose.HashHelper;

import join.StringJoiner;

import text.StringBuilders;

import app.dispatch.CursorUtils;

import app.bridge.LayoutUtils;

import app.auth2.CaseDispatchFunction;

import handler.QueryLambda;

import app.subscription.DataTaskFunction;

import app.ui.callbacks.SwitchingInvoker;

import catalog.AppComponent;

import transaction.PublicationUtils;

import collection.ListBuilder;

import kotlin.coroutines.Continuation;

import flow.QueryFlow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.Publication2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes publications and their category links. All writes run inside a database
 * transaction.
 */
public final class PublicationDao implements ReadingListSource {
    public final CatalogDatabase_Impl __db;
    public final PublicationInsertAdapter __insertAdapterOfPublication = new PublicationInsertAdapter(8);
    public final PublicationCategoryCrossRefInsertAdapter __insertAdapterOfPublicationCategoryRef = new PublicationCategoryCrossRefInsertAdapter(8);

    public PublicationDao(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertItems(Object[] items, Continuation continuation) {
        Publication2[] publications = (Publication2[]) items;
        return PublicationUtils.runInTransaction(continuation, __db, new SwitchingInvoker(5, this, publications), false, true);
    }

    @Override
    public final Object saveItems(ArrayList arrayList, SaveItemsContinuation continuation) {
        return PublicationUtils.runInTransaction(continuation, __db, new CaseDispatchFunction(1, this, arrayList), false, true);
    }

    @Override
    public final QueryFlow observeItemsAt(ListBuilder categoryIds, int limit) {
        // Keeps rows linked to any listed category and groups them per publication. HAVING then
        // keeps only publications with exactly as many distinct matching categories as the bound
        // value. For example, ids [4, 7] with limit 2 return only publications linked to both 4
        // and 7.
        StringBuilder builder = HashHelper.newBuilder("\n         SELECT * FROM publications \n        INNER JOIN publication_category_cross_ref ON publications.id = publication_category_cross_ref.publicationId\n        WHERE publication_category_cross_ref.categoryId IN (");
        int cCount = categoryIds.getSize();
        // One placeholder per category id, in the same order PublicationQuery binds them; the
        // HAVING placeholder comes last.
        LayoutUtils.appendPlaceholders(cCount, builder);
        builder.append(")");
        builder.append("\n");
        builder.append("        GROUP BY publications.id");
        StringJoiner.appendAll(builder, "\n", "        HAVING COUNT(DISTINCT publication_category_cross_ref.categoryId) = ", "?", "\n");
        String sql = StringBuilders.appendToString(builder, "        ORDER BY rank DESC", "\n", "    ");
        // Both tables the query reads are registered with the flow.
        return CursorUtils.createFlow(this.__db, true, new String[]{"publications", "publication_category_cross_ref"}, new PublicationQuery(sql, categoryIds, cCount, limit));
    }

    @Override
    public final QueryFlow observeAllItems() {
        return CursorUtils.createFlow(this.__db, true, new String[]{"publications"}, new QueryLambda(2));
    }

    @Override
    public final Object mergeItems(ArrayList publications, ListBuilder categoryIds, AppComponent component) {
        return PublicationUtils.runTransaction(__db, new CategoryLambda(this, publications, categoryIds, 0), component);
    }

    @Override
    public final QueryFlow observeItems(List cids) {
        StringBuilder builder = HashHelper.newBuilder("SELECT * FROM publications WHERE cid in (");
        // A null list still gets one placeholder, so the IN clause is never empty.
        LayoutUtils.appendPlaceholders(cids == null ? 1 : cids.size(), builder);
        String sql = builder.append(") ").toString();
        return CursorUtils.createFlow(this.__db, true, new String[]{"publications"}, new DataTaskFunction(1, sql, cids));
    }
}
