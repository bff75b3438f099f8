package app.api2

import b80.a_2
import b80.o_2
import b80.y_2
import issueaccess.PageViewAnalyticsEvent

/**
 * Posts one page view event to a URL chosen by the caller; must be called from a coroutine.
 */
interface PostApi {
    @o_2
    suspend fun postUrl(
        @y_2 url: String,
        @a_2 body: PageViewAnalyticsEvent,
    )
}
