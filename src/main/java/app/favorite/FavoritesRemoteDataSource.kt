package app.favorite

import model.Favorite

/**
 * The server's list of followed publications: load it, add a cid, remove a cid.
 */
interface FavoritesRemoteDataSource {
    suspend fun getFavorites(): Result<List<Favorite>>

    suspend fun addFavorite(categoryId: String): Result<Unit>

    suspend fun removeFavorite(categoryId: String): Result<Unit>
}
