/*
 * Retrofit endpoints for featured content. Each is a suspend GET to a full URL chosen by the
 * caller, with the access token as a query parameter, and two of them page with offset and limit.
 * Responses stay wrapped, so callers must check the status themselves.
 */
package app.featured.api

import catalog4.DocumentDto
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto
import featured.dto.FeaturedHotSpotPublicationsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface FeaturedApi {

    @GET
    suspend fun getFeaturedItems(
        @Url url: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("accessToken") accessToken: String
    ): Response<RecommendedPublicationsDto>

    @GET
    suspend fun getFeaturedArticles(
        @Url url: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("accessToken") accessToken: String
    ): Response<FeaturedHotSpotPublicationsDto>

    @GET
    suspend fun getFeaturedGroup(
        @Url url: String,
        @Query("accessToken") accessToken: String,
    ): Response<DocumentDto>
}
