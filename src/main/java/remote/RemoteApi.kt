package remote

import b80.f_2
import b80.t_2
import b80.y_2

import dalravan.DalraVanConfig
import dalravan.NotificationTitles

import z70.v_2

/**
 * Both calls take a caller-supplied url and an accessToken that may be null.
 */
interface RemoteApi {

    @f_2
    suspend fun fetchContent(
        @y_2 url: String,
        @t_2("accessToken") accessToken: String?
    ): v_2<DalraVanConfig>

    @f_2
    suspend fun fetchMetadata(
        @y_2 url: String,
        @t_2("accessToken") accessToken: String?
    ): v_2<NotificationTitles>

}
