/*
 * Stores and reads recently read items in the recently_read table. insertAll hands the array to
 * NorviRenInsertAction, which writes it with the shared insert adapter. observeNorviRen returns a
 * Flow that re-runs its query whenever that table changes.
 */
package app.catalog.dao;

import androidx.room.coroutines.FlowUtil;

import app.callback.SwitchedFunction;

import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import entity.RecentlyReadItem;

public final class NorviRenDaoImpl implements NorviRenDao {
    public final CatalogDatabase_Impl __db;
    public final NorviRenInsertAdapter __insertAdapterOfNorviRenItem = new NorviRenInsertAdapter();

    public NorviRenDaoImpl(CatalogDatabase_Impl database) {
        this.__db = database;
    }

    @Override
    public final Object insertAll(RecentlyReadItem[] entries, Continuation continuation) {
        // Runs as a suspending write inside a transaction, so a failing row rolls back the whole
        // array.
        return DBUtil.performSuspending(__db, false, true, new NorviRenInsertAction(this, entries), continuation);
    }

    @Override
    public final Flow observeNorviRen() {
        return FlowUtil.createFlow(this.__db, false, new String[]{"recently_read"}, new SwitchedFunction(9));
    }
}
