/*
 * Declares the Retrofit calls for game titles, categories, languages, issues and user statuses.
 * Each call takes the full request address through @Url instead of a relative path and sends the
 * token as the accessToken query parameter. All methods suspend and return a Retrofit Response, so
 * an HTTP error status arrives as a Response whose isSuccessful is false, and callers must check
 * it.
 */
package app.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import puzzles2.GameCategoryDtoPagedResult
import puzzles2.GameIssueDtoPagedResult
import puzzles2.GameLanguageDtoPagedResult
import puzzles2.GameTitleDtoPagedResult
import puzzles2.UserGameStatusDto
import retrofit2.Response

interface ApiService {
    /**
     * The id list is serialized as the request body by the configured converter, and the reply
     * maps string keys to one status each.
     */
    @POST
    suspend fun postItemIds(
        @Url url: String,
        @Query("accessToken") accessToken: String,
        @Body ids: List<Int>
    ): Response<Map<String, UserGameStatusDto>>

    /**
     * Retrofit leaves any query parameter passed as null out of the URL, so a null offset, limit
     * or includeTotalCount is simply not sent.
     */
    @GET
    suspend fun listItems(
        @Url url: String,
        @Query("accessToken") accessToken: String,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("includeTotalCount") includeTotalCount: Boolean?
    ): Response<GameIssueDtoPagedResult>

    @GET
    suspend fun getAccountInfo(@Url url: String, @Query("accessToken") accessToken: String): Response<GameCategoryDtoPagedResult>

    @GET
    suspend fun getCategoryItemsLocalized(
        @Url url: String,
        @Query("CategoryId") categoryId: Int,
        @Query("accessToken") accessToken: String,
        @Query("language") language: String
    ): Response<GameTitleDtoPagedResult>

    @GET
    suspend fun getCategoryInfo(
        @Url url: String,
        @Query("CategoryId") categoryId: Int,
        @Query("accessToken") accessToken: String
    ): Response<GameLanguageDtoPagedResult>
}
