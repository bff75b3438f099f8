package app.favorite;

import app.flow.DataFlow;
import app.model.Favorite;
import app.catalog8.FavoriteBatchWriteContext;
import app.repository.FavoriteRemoveContext;
import app.catalog8.FavoriteWriteContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads come back as DataFlow streams; the three writes return an untyped Object that the caller
 * has to cast.
 */
public interface FavoritesRemoteDataSource {
    DataFlow<Favorite> getFavoriteById(String str);

    Object addFavorite(Favorite favorite, FavoriteWriteContext favoriteWriteContext);

    Object syncFavorites(ArrayList arrayList, FavoriteBatchWriteContext favoriteBatchWriteContext);

    Object removeFavorite(String str, FavoriteRemoveContext favoriteRemoveContext);

    DataFlow<List<Favorite>> getFavorites();
}
