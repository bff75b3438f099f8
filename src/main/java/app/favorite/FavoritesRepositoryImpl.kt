package app.favorite

import app.catalog.dao.FavoritesSource
import model.Favorite
import kotlinx.coroutines.flow.g_2

/**
 * Every call is passed straight to favoriteDao, with no caching or mapping in between.
 */
class FavoritesRepositoryImpl(
        val favoriteDao: FavoritesSource
) : FavoritesRemoteDataSource {

    override fun getFavorites(): g_2<List<Favorite?>?>? {
        return favoriteDao.favorites
    }

    override suspend fun addFavorite(favorite: Favorite) {
        favoriteDao.insertFavorites(favorite)
    }

    override suspend fun removeFavorite(categoryId: String?) {
        // The id, which may be null, goes unchanged to updateFavorite.
        favoriteDao.updateFavorite(categoryId)
    }

    override fun getFavoriteById(categoryId: String?): g_2<Favorite?>? {
        return favoriteDao.observeCategory(categoryId)
    }

    override suspend fun syncFavorites(favoriteList: ArrayList<Favorite>) {
        favoriteDao.syncFavorites(favoriteList)
    }

}
