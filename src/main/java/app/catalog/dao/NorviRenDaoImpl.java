package app.catalog.dao;

import app.dispatch.CursorUtils;

import app.callback.SwitchedFunction;

import transaction.PublicationUtils;

import kotlin.coroutines.Continuation;

import flow.QueryFlow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.RecentlyReadItem;

/**
 * Stores recently read items. Inserts go through one transaction, and reads are exposed as a flow
 * over the recently_read table.
 */
public final class NorviRenDaoImpl implements NorviRenDao {
    public final CatalogDatabase_Impl __db;
    public final NorviRenInsertAdapter __insertAdapterOfNorviRenItem = new NorviRenInsertAdapter(8);

    public NorviRenDaoImpl(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertItems(Object[] items, Continuation continuation) {
        RecentlyReadItem[] entries = (RecentlyReadItem[]) items;
        // All entries of one call are inserted in a single transaction.
        return PublicationUtils.runInTransaction(continuation, __db, new NorviRenInsertAction(this, entries), false, true);
    }

    @Override
    public final QueryFlow observeNorviRen() {
        return CursorUtils.createFlow(this.__db, false, new String[]{"recently_read"}, new SwitchedFunction(9));
    }
}
