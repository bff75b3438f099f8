/*
 * Declares suspending Retrofit GET calls for the catalog; each call takes a complete @Url and
 * returns the raw Response, so callers must check the HTTP status and body themselves.
 */
package api

import app.catalog.dto.CatalogRootDto
import app.network.dto.PublicationsResponseDto
import app.network.dto.NorviRenDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CategoryApi {
    /**
     * Null arguments drop their query key, and list arguments repeat the key once per element.
     */
    @GET
    suspend fun fetchRootCategories(
        @Url url: String,
        @Query("root") root: List<String>? = null,
        @Query("in") categories: List<String>? = null,
        @Query("path") path: String? = null,
        @Query("accessToken") accessToken: String? = null
    ): Response<CatalogRootDto>

    @GET
    suspend fun fetchPublications(
        @Url url: String,
        @QueryMap queries: Map<String, String>,
        @Query("in") categories: List<Long>,
        @Query("accessToken") accessToken: String
    ): Response<PublicationsResponseDto>

    @GET
    suspend fun fetchCategoryList(
        @Url url: String,
        @Query("accessToken") accessToken: String
    ): Response<List<NorviRenDto>>
}
