/*
 * Carries one page-view analytics event; device, OS, application, session and view parameters are
 * Gson JSON objects.
 */
package issueaccess

import com.google.gson.JsonObject

data class PageViewAnalyticsEvent(
    val id: String,
    val device: JsonObject,
    val os: JsonObject,
    val previousId: String?,
    val application: JsonObject,
    val session: JsonObject,
    val timestamp: String,
    val userTimeOffset: Long,
    val viewType: String,
    val viewParams: JsonObject
)
