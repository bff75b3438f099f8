package app.featured

import api.SearchApi
import app.articles4.safeApiCall
import app.data.OnlineTokenProvider
import app.network.dto.RecommendedResponseDto
import app.onlineview.OnlineViewResource
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams

/**
 * The recommended publications from the catalog search service: the category's params as the query, the
 * online token as accessToken (the path is prefixed with the pending base URL, as the catalog's other calls do).
 */
class FeaturedRemoteDataSourceImpl(
    private val searchApi: SearchApi,
    private val accessTokenProvider: OnlineTokenProvider
) : CategoryDataSource {

    suspend fun load(params: GeneralCategoryApiParams): Result<RecommendedResponseDto> = safeApiCall {
        searchApi.fetchSearchResults(
            (OnlineViewResource.onlineViewResource.peekPending() ?: "") + "catalog/search",
            params.toQueryMap(),
            accessTokenProvider.getOnlineToken2()
        )
    }

    override suspend fun loadGeneralCategory(generalCategoryApiParams: GeneralCategoryApiParams): Any? =
        load(generalCategoryApiParams)
}
