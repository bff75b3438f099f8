/*
 * Passes each favorites operation straight through to a FavoritesSource, with reads returned as
 * Flows and writes as suspend calls, and adds no mapping of its own.
 */
package app.favorite

import app.catalog.dao.FavoritesSource
import app.favorites.Favorite
import kotlinx.coroutines.flow.Flow

class FavoritesRepositoryImpl(
        val favoriteDao: FavoritesSource
) : FavoritesLocalDataSource {

    override fun getFavorites(): Flow<List<Favorite>?> {
        return favoriteDao.favorites
    }

    override suspend fun addFavorite(favorite: Favorite) {
        favoriteDao.insertAll(favorite)
    }

    override suspend fun removeFavorite(categoryId: String) {
        // The id goes unchanged to updateFavorite.
        favoriteDao.updateFavorite(categoryId)
    }

    /**
     * The Flow<Any?> from observeCategory is passed on as is, without a cast.
     */
    override fun getFavoriteById(categoryId: String): Flow<Any?> {
        return favoriteDao.observeCategory(categoryId)
    }

    /**
     * The whole list goes to the source in a single call.
     */
    override suspend fun syncFavorites(favoriteList: ArrayList<Favorite>) {
        favoriteDao.syncFavorites(favoriteList)
    }

}
