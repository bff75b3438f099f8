package app.catalog.dao;

import kotlinx.coroutines.flow.Flow;

import app.dbaccess.PublicationUtils;

import app.dispatch.CursorUtils;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

import app.callback.ErrorHandler;
import app.callback.ResultMapper;

import kotlin.coroutines.Continuation;

import app.favorites.Favorite;

import app.ui.compose.MultiFunction;

import app.articles.ArticleCallbacks;

import app.catalog.ui.DispatchFunction;

import app.catalog8.FavoriteBatchWriteContext;
import app.catalogdata.FavoriteUpdateContinuation;

import app.listeners.CallbackDispatcher;

import java.util.ArrayList;

/**
 * Favorites access over the publications_favorite table.
 */
public final class FavoriteDaoImpl implements FavoritesSource {
    public final CatalogDatabase_Impl database;
    public final FavoriteInsertAdapter insertAdapter;

    @Override
    public Flow observeFavorite(String cid) {
        return CursorUtils.createFlow(this.database, false, new String[]{"publications_favorite"},
                new DispatchFunction(9, cid));
    }

    public FavoriteDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new FavoriteInsertAdapter(8);
    }

    @Override
    public Object insertAll(Object[] items, Continuation continuation) {
        Favorite[] favorites = (Favorite[]) items;
        return PublicationUtils.performSuspending(continuation, this.database,
                new ArticleCallbacks(2, this, favorites), false, true);
    }

    @Override
    public Flow getFavorites() {
        // Same table dependency as observeFavorite, but it reads the whole list.
        return CursorUtils.createFlow(this.database, false, new String[]{"publications_favorite"},
                new MultiFunction(2));
    }

    @Override
    public Object updateFavorite(String cid, FavoriteUpdateContinuation continuation) {
        return PublicationUtils.performSuspending(continuation, this.database,
                new CallbackDispatcher(13, cid), false, true);
    }

    @Override
    public Object syncFavorites(ArrayList cids, FavoriteBatchWriteContext context) {
        // Unlike the other writes here, this goes through runInTransaction, so the batch of cids
        // is applied as one unit.
        return PublicationUtils.runInTransaction(this.database,
                new ResultMapper(3, this, cids), context);
    }

    @Override
    public Object loadFavorites(FavoriteReplaceContinuation continuation) {
        // Loading takes no arguments; the continuation alone carries the call.
        return PublicationUtils.performSuspending(continuation, this.database,
                new ErrorHandler(4), false, true);
    }
}
