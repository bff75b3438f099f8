/*
 * Reads the publication catalog from the remote service through `CategoryApi`. Each request builds
 * its URL by putting the pending online base URL in front of a relative path, and most requests
 * also send the online token. Each request is wrapped in `safeApiCall`, or in `safeApiCallFlow`
 * for the two methods that return flows.
 */
package app.catalog.data

import api.CategoryApi
import app.data.OnlineTokenProvider
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import app.articles4.safeApiCall
import app.articles4.safeApiCallFlow
import app.onlineview.OnlineViewResource

class PublicationsCatalogRemoteDataSourceImpl(
    val publicationsCatalogServices: CategoryApi,
    val accessTokenProvider: OnlineTokenProvider
) : CatalogRemoteDataSource {

    /**
     * If `peekPending()` returns null, the path goes out unchanged, so "catalog/publications"
     * stays relative.
     */
    fun prependBaseUrl(path: String) =
        (OnlineViewResource.onlineViewResource.peekPending() ?: "") + path

    override fun getCategoryRoot(
        locale: String,
        filters: ArrayList<String>?
    ) = safeApiCallFlow {
        // Asks for three fixed navigation groups, together with the caller's filters and locale.
        publicationsCatalogServices.fetchRootCategories(
            prependBaseUrl("catalog/navigationgroups"),
            listOf("BaseContentCatalog", "countries", "languages"),
            filters,
            locale,
            accessTokenProvider.getOnlineToken2()
        )
    }


    override suspend fun loadCategory(params: GeneralCategoryApiParams) = safeApiCall {
        // A null `params.categories` is sent as an empty list, not as null.
        publicationsCatalogServices.fetchPublications(
            prependBaseUrl("catalog/publications"),
            params.toQueryMap(),
            params.categories?.toList() ?: emptyList(),
            accessTokenProvider.getOnlineToken2()
        )
    }

    override suspend fun getNorviRen() = safeApiCall {
        publicationsCatalogServices.fetchCategoryList(
            prependBaseUrl("user/getlatestreadissues"),
            accessTokenProvider.getOnlineToken2()
        )
    }

    /**
     * This is the only request that sends no token, locale or group names, only the URL.
     */
    override suspend fun getNavigationGroups() = safeApiCall {
        publicationsCatalogServices.fetchRootCategories(
            prependBaseUrl("catalog/navigationgroups")
        )
    }

    /** The navigation groups counted over the titles of the category and its sub-categories (sent as "in" ids). */
    override fun getCategoryResources(categoryId: String, categoryPath: List<String>) = safeApiCallFlow {
        // The category id always comes first, followed by its path. For example, "a" with
        // ["b","c"] sends ["a","b","c"].
        publicationsCatalogServices.fetchRootCategories(
            prependBaseUrl("catalog/navigationgroups"),
            null,
            listOf(categoryId) + categoryPath,
            null,
            accessTokenProvider.getOnlineToken2()
        )
    }
}
