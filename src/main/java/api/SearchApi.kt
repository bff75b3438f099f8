package api

import app.network.dto.RecommendedResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Query
import retrofit2.http.Url

interface SearchApi {
    /**
     * Search filters arrive as a free-form query map, and accessToken is appended separately.
     */
    @GET
    suspend fun fetchSearchResults(
        @Url url: String,
        @QueryMap queries: Map<String, String>,
        @Query("accessToken") accessToken: String,
    ): Response<RecommendedResponseDto>

    /** The search screen's history request is an extension of it (api/SearchHistoryRequest.kt). */
    companion object
}
