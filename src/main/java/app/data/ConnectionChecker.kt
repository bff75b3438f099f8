/*
 * Decides whether the service can be reached. It returns false with no network connection, and
 * true at once when reachability mode is enabled. Otherwise it pings the server up to twice, first
 * with the caller's timeout and then with a longer retry timeout.
 */
package app.data

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import app.device.AppConfig
import app.ui2.NetworkUtils
import kotlin.math.max

class ConnectionChecker(appConfiguration: AppConfig) {

    val reachabilityEnabled = appConfiguration.appMode.reachabilityEnabled

    fun isAvailable(timeout: Int, service: Service?): Boolean {
        if (NetworkUtils.isConnected()) {
            val isOffline = service != null && service.isOffline
            // An offline service gets at least 1000 ms, so a timeout of 300 becomes 1000. An
            // online service keeps the caller's value.
            val timeoutDelay = if (isOffline) max(timeout, 1_000) else timeout
            // The second attempt waits 5000 ms for an offline service and 30000 ms for an online
            // one.
            val tryDelay = if (isOffline) 5_000 else 30_000

            // When reachability is enabled, no ping is sent at all.
            if (reachabilityEnabled) {
                return true
            } else if (ping(timeoutDelay, service)) {
                return true
            } else if (ping(tryDelay, service)) {
                return true
            }
        }
        return false
    }

    companion object {
        fun ping(timeout: Int, service: Service?): Boolean {
            ApiRequest("ping", false).apply {
                hasActivation = false
                includeClientInfo = false
            }.let {
                try {
                    it.executeRequest(service, null, timeout, timeout)
                    return true
                } catch (e: ResponseException) {
                    // An error response still means the server answered.
                    logging.Logger.e(e)
                    return true
                } catch (e: Exception) {
                    logging.Logger.e(e)
                    return false
                }
            }
        }
    }
}
