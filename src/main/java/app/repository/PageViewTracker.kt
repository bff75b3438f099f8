/*
 * Sends a page-view analytics event and returns its id. An event is sent only when a default
 * service exists and the reachability manager reports it as cached; otherwise nothing is posted
 * and null is returned. The payload holds the view parameters, the device and app info from
 * DeviceInfo, the OS, a new session id, a UTC timestamp and the user's time offset. It is posted
 * to the tracking URL of the default service.
 */
package app.repository

import android.os.Build
import app.api2.PostApi
import app.device.DeviceInfo
import app.onlineview.OnlineViewResource
import app.ui2.ServiceReachabilityManager
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.AuthService
import issueaccess.PageViewAnalyticsEvent
import app.client.EntryKeyReader as TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class PageViewTracker(
    private val config: DeviceInfo,
    private val api: PostApi,
    private val serviceManager: ServicesCache,
    private val serviceReachability: ServiceReachabilityManager
) : PageViewAnalyticsRepository {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

    /**
     * The event's timestamp is the current time, in UTC as its 'Z' says; the issue date (dateFormat)
     * is a calendar date parsed at local midnight, so it keeps the device's zone.
     */
    private val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override suspend fun sendPageViewEvent(
        navigationAction: String?, previousPageId: String?, componentId: String?, issueDate: Date?, issueId: String?
    ): String? {
        val service: Service? = serviceManager.defaultService
        // Both conditions must hold, because the token and the tracking URL below are both built
        // from this service.
        if (service != null && serviceReachability.isCachedService(service)) {
            val token = AuthService.fetchToken(service)
            // The returned eventId and the session id are separate random UUIDs, so every call
            // gets a new session id too.
            val eventId: String = UUID.randomUUID().toString()
            val viewData = JsonObject()
            viewData.addProperty("issueId", issueId)
            viewData.addProperty("cid", componentId)
            viewData.addProperty("issueDate", if (issueDate != null) dateFormat.format(issueDate) else null)
            // categoryName is always sent as an explicit JSON null.
            viewData.addProperty("categoryName", null as String?)
            val deviceData = config.getDeviceInfo()
            val osData = JsonObject()
            osData.addProperty("name", "Android")
            osData.addProperty("version", Build.VERSION.RELEASE)
            val appData = config.getAppInfo()
            val sessionData = JsonObject()
            sessionData.addProperty("id", UUID.randomUUID().toString())
            // The offset is sent negated, so a timeZoneOffset() of 120 is sent as -120.
            val timezoneOffset = -TimeUtils.timeZoneOffset().toLong()
            // format(Object) accepts the millisecond Long as a Number.
            val currentDate: String = utcFormat.format(System.currentTimeMillis())
            val eventPayload = PageViewAnalyticsEvent(
                id = eventId, device = deviceData, os = osData, previousId = previousPageId,
                application = appData, session = sessionData, timestamp = currentDate,
                userTimeOffset = timezoneOffset, viewType = navigationAction.orEmpty(), viewParams = viewData
            )
            // The !! throws if buildUrl returns null, after the payload is built and before
            // anything is posted.
            val url: String = OnlineViewResource.trackingResource.buildUrl(service, token, "track/pageview")!!
            api.postUrl(url, eventPayload)
            return eventId
        }
        return null
    }
}
