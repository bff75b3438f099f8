package callbacks

import app.hotspot3.HotspotManager
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.core.Service

/**
 * Compiler-made services callback (kind tells the call sites apart). Kind 28 (HotspotManager, subscribed to the
 * reachability manager): the reachable services changed, so the hotspot status is fetched again for the preferred
 * service.
 */
class ErrorHandler(@JvmField val kind: Int, @JvmField val target: Any?) : ServiceReachabilityManager.ServicesProvider {
    override fun accept(services: List<Service>) {
        when (kind) {
            28 -> (target as HotspotManager).scheduleFetch(false)
            else -> throw IllegalArgumentException("ErrorHandler has no kind $kind")
        }
    }
}
