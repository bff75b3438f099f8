/*
 * Room-backed access to the publications_favorite table through one shared database handle. Each
 * method builds a small body object, picked by a numeric kind and given its inputs, and hands it
 * to Room's DBUtil or FlowUtil helpers. The two Flow methods watch publications_favorite, so
 * collectors get a fresh result after writes to it. The suspending methods return whatever Room's
 * helper returns to the coroutine machinery.
 */
package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.DBUtil;

import androidx.room.coroutines.FlowUtil;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import app.callback.ErrorHandler;
import app.callback.ResultMapper;

import kotlin.coroutines.Continuation;

import app.favorites.Favorite;

import app.ui.compose.MultiFunction;

import app.articles.ArticleCallbacks;

import app.catalog.ui.DispatchFunction;

import app.listeners.CallbackDispatcher;

import java.util.ArrayList;

public final class FavoriteDaoImpl implements FavoritesSource {
    public final CatalogDatabase_Impl database;
    public final FavoriteInsertAdapter insertAdapter;

    @Override
    public Flow observeCategory(String cid) {
        return FlowUtil.createFlow(this.database, false, new String[]{"publications_favorite"},
                new DispatchFunction(9, cid));
    }

    public FavoriteDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new FavoriteInsertAdapter();
    }

    @Override
    public Object insertAll(Favorite[] favorites, Continuation continuation) {
        // The flags ask for a writable connection with the body run inside a transaction;
        // updateFavorite and loadFavorites pass the same pair.
        return DBUtil.performSuspending(this.database, false, true, new ArticleCallbacks(2, this, favorites), continuation);
    }

    @Override
    public Flow getFavorites() {
        return FlowUtil.createFlow(this.database, false, new String[]{"publications_favorite"},
                new MultiFunction(2));
    }

    @Override
    public Object updateFavorite(String cid, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new CallbackDispatcher(13, cid), continuation);
    }

    @Override
    public Object syncFavorites(ArrayList cids, Continuation continuation) {
        // Unlike the other writes, this one goes through Room's transaction helper, which runs the
        // whole body inside a single transaction.
        return DBUtil.performInTransactionSuspending(this.database,
                new ResultMapper(3, this, cids), continuation);
    }

    @Override
    public Object loadFavorites(Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new ErrorHandler(4), continuation);
    }
}
