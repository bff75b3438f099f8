/*
 * Returns the auth token for the default service, but only when such a service exists and the
 * reachability manager reports it as cached. In every other case, including a null token, it
 * returns an empty string.
 */
package app.data

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.AuthService
import app.ui2.ServiceReachabilityManager

class OnlineTokenProvider(
    @JvmField val serviceManager: ServicesCache,
    @JvmField val serviceReachability: ServiceReachabilityManager
) {

    fun getOnlineToken2(): String {
        val service: Service? = serviceManager.getDefaultService()
        return if (service != null && serviceReachability.isCachedService(service)) {
            AuthService.fetchToken(service) ?: ""
        } else
            ""
    }
}
