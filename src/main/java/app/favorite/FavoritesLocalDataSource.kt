package app.favorite

import app.favorites.Favorite
import kotlinx.coroutines.flow.Flow

/**
 * The stored followed publications: observed as a list or by cid, and written one by one or synced
 * as a whole list.
 */
interface FavoritesLocalDataSource {
    fun getFavorites(): Flow<List<Favorite>?>

    suspend fun addFavorite(favorite: Favorite)

    suspend fun removeFavorite(categoryId: String)

    fun getFavoriteById(categoryId: String): Flow<Any?>

    suspend fun syncFavorites(favoriteList: ArrayList<Favorite>)

    /** A mapped remote list, synced as the list form above. */
    suspend fun syncFavorites(favoriteList: List<Favorite>) = syncFavorites(ArrayList(favoriteList))
}
