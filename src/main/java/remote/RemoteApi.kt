/*
 * Retrofit service with two suspend GET calls to a caller-supplied URL. A null accessToken omits
 * the query parameter, and results come wrapped in Response for status checks.
 */
package remote

import dalravan.DalraVanConfigurationDto
import dalravan.NotificationTitlesDto

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface RemoteApi {

    @GET
    suspend fun fetchContent(
        @Url url: String,
        @Query("accessToken") accessToken: String?
    ): Response<DalraVanConfigurationDto>

    @GET
    suspend fun fetchMetadata(
        @Url url: String,
        @Query("accessToken") accessToken: String?
    ): Response<NotificationTitlesDto>

}
