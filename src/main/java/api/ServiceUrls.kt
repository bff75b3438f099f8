package api

import app.onlineview.OnlineViewResource
import com.evsanor.pressreader.android.core.Service

/** URLs of the service's online endpoints: the online-view resource builds them. */
object ServiceUrls {

    /** The service's online URL of the endpoint, with the access token as its query. */
    @JvmStatic
    fun buildUrl(service: Service, accessToken: String?, endpoint: String): String? =
        OnlineViewResource.onlineViewResource.buildUrl(service, accessToken, endpoint)
}
