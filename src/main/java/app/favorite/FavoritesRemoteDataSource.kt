package app.favorite

import app.network.dto.CategoryDto

/**
 * The server's list of followed publications: load it, add a cid, remove a cid.
 */
interface FavoritesRemoteDataSource {
    suspend fun getFavorites(): Result<List<CategoryDto>>

    suspend fun addFavorite(categoryId: String): Result<Unit>

    suspend fun removeFavorite(categoryId: String): Result<Unit>
}
