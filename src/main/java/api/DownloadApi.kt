/*
 * Suspending Retrofit GET calls for category lists and issue downloads; downloadIssue discards any
 * body, so only the Response status tells callers whether it succeeded.
 */
package api

import app.network.dto.CategoryDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface DownloadApi {
    @GET
    suspend fun fetchCategories(
        @Url url: String,
        @Query("accessToken") accessToken: String
    ): Response<List<CategoryDto>>

    @GET
    suspend fun downloadIssue(
        @Url url: String,
        @Query("cid") cid: String,
        @Query("accessToken") accessToken: String
    ): Response<Unit>
}
