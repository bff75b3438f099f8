/*
 * Retrofit endpoint that POSTs one page-view analytics event as the request body to a URL supplied
 * on each call.
 */
package app.api2

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import issueaccess.PageViewAnalyticsEvent

interface PostApi {
    @POST
    suspend fun postUrl(
        @Url url: String,
        @Body body: PageViewAnalyticsEvent,
    )
}
