/*
 * Stores recommended items in publications_recommended through RecommendedInsertAdapter, inside a
 * suspending transactional write built from BranchedFunction, and exposes recommendations as a
 * Flow.
 */
package app.catalog.dao;

import androidx.room.coroutines.FlowUtil;

import app.callback.BranchedFunction;

import app.ui.compose.CaseMappingFunction;

import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.RecommendedItem;

public final class RecommendedDaoImpl implements RecommendedDao {

    public final CatalogDatabase_Impl __db;

    public final RecommendedInsertAdapter __insertAdapterOfRecommendedItem = new RecommendedInsertAdapter();

    public RecommendedDaoImpl(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertAll(RecommendedItem[] recommended, Continuation continuation) {
        // The flags request a writable connection inside a transaction, so the whole array commits
        // or rolls back together.
        return DBUtil.performSuspending(__db, false, true, new BranchedFunction(1, this, recommended), continuation);
    }

    @Override
    public final Flow observeRecommended() {
        // The Flow watches both publications and publications_recommended, so a change to either
        // table re-runs the query and emits again.
        return FlowUtil.createFlow(this.__db, false, new String[]{"publications", "publications_recommended"}, new CaseMappingFunction(4));
    }
}
