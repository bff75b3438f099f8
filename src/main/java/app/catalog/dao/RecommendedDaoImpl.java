package app.catalog.dao;

import app.dispatch.CursorUtils;

import app.callback.BranchedFunction;

import app.ui.compose.CaseMappingFunction;

import transaction.PublicationUtils;

import kotlin.coroutines.Continuation;

import flow.QueryFlow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.RecommendedItem;

/**
 * Stores recommended items. Inserts go through one transaction, and reads are exposed as a flow.
 */
public final class RecommendedDaoImpl implements RecommendedDao {

    public final CatalogDatabase_Impl __db;

    public final RecommendedInsertAdapter __insertAdapterOfRecommendedItem = new RecommendedInsertAdapter(8);

    public RecommendedDaoImpl(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertItems(Object[] items, Continuation continuation) {
        RecommendedItem[] recommended = (RecommendedItem[]) items;
        // All items of one call are written in a single transaction.
        return PublicationUtils.runInTransaction(continuation, __db, new BranchedFunction(1, this, recommended), false, true);
    }

    @Override
    public final QueryFlow observeRecommended() {
        // The flow is registered on both publications and publications_recommended, not on the
        // recommended table alone.
        return CursorUtils.createFlow(this.__db, false, new String[]{"publications", "publications_recommended"}, new CaseMappingFunction(4));
    }
}
