package remote

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

import dalravan.DalraVanConfig
import dalravan.NotificationTitles

import retrofit2.Response

/**
 * Both calls take a caller-supplied url and an accessToken that may be null.
 */
interface RemoteApi {

    @GET
    suspend fun fetchContent(
        @Url url: String,
        @Query("accessToken") accessToken: String?
    ): Response<DalraVanConfig>

    @GET
    suspend fun fetchMetadata(
        @Url url: String,
        @Query("accessToken") accessToken: String?
    ): Response<NotificationTitles>

}
