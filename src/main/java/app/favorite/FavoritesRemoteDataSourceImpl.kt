/*
 * Calls the remote favorites endpoints, each wrapped in safeApiCall so the outcome returns as a
 * Result. Every method builds its URL by appending a fixed path to the value peekPending returns,
 * falling back to an empty prefix when it returns null, and sends the token from getOnlineToken2.
 * Reading uses fetchCategories, while adding and removing both use downloadIssue with the category
 * id.
 */
package app.favorite

import api.DownloadApi
import app.articles4.safeApiCall
import app.data.OnlineTokenProvider
import app.onlineview.OnlineViewResource
import app.network.dto.CategoryDto

class FavoritesRemoteDataSourceImpl(
        val favoritesServices: DownloadApi,
        val onlineServicesAccessTokenProvider: OnlineTokenProvider,
) : FavoritesRemoteDataSource {

    override suspend fun getFavorites(): Result<List<CategoryDto>> {
        return safeApiCall {
            // With a null prefix, the endpoint is just the relative path
            // "mynewspapers/GetMyNewspapers".
            val endPoint = (OnlineViewResource.onlineViewResource.peekPending() ?: "") + "mynewspapers/GetMyNewspapers"
            favoritesServices.fetchCategories(endPoint, onlineServicesAccessTokenProvider.getOnlineToken2())
        }
    }

    override suspend fun removeFavorite(categoryId: String): Result<Unit> {
        return safeApiCall {
            // Removal and addition make the same call and differ only in this path.
            val endPoint = (OnlineViewResource.onlineViewResource.peekPending() ?: "") + "mynewspapers/DeleteMyNewspaper"
            favoritesServices.downloadIssue(endPoint, categoryId, onlineServicesAccessTokenProvider.getOnlineToken2())
        }
    }

    override suspend fun addFavorite(categoryId: String): Result<Unit> {
        return safeApiCall {
            val endPoint = (OnlineViewResource.onlineViewResource.peekPending() ?: "") + "mynewspapers/AddByCid"
            favoritesServices.downloadIssue(endPoint, categoryId, onlineServicesAccessTokenProvider.getOnlineToken2())
        }
    }

}
