/*
 * Carries one insert request from NorviRenDaoImpl to the connection that DBUtil supplies when the
 * transaction runs.
 */
package app.catalog.dao;

import kotlin.Unit;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

import entity.RecentlyReadItem;

public final class NorviRenInsertAction implements Function1 {

    public final NorviRenDaoImpl dao;
    public final RecentlyReadItem[] entries;

    public NorviRenInsertAction(NorviRenDaoImpl dao, RecentlyReadItem[] entries) {
        this.dao = dao;
        this.entries = entries;
    }

    @Override
    public final Object invoke(Object o) {
        SQLiteConnection _connection = (SQLiteConnection) o;
        // Reuses the DAO's single adapter; returning Unit signals completion, as no value is
        // produced.
        this.dao.__insertAdapterOfNorviRenItem.insert(_connection, this.entries);
        return Unit.INSTANCE;
    }
}
