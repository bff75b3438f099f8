/*
 * Runs one reachability pass and stores the outcome in ServiceReachabilityManager's shared state:
 * the cached list, two timestamps and the refresh flag. Every read or replacement of the cached
 * list is synchronized on that list. Services are grouped by key, and the manager is asked for
 * reachable ones from each group in turn until one yields any. If the id sum changes, the cache is
 * replaced, listeners are notified and availability is rechecked; reachable authorized services
 * without a token then get one.
 */
package app.ui2

import android.text.TextUtils
import logging.Logger
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import app.data.ApiRequest
import app.service.update.ServiceUpdater
import kotlin.math.abs

/**
 * Checks which services are reachable and updates the cached list held by
 * [ServiceReachabilityManager].
 */
internal class ServiceReachabilityTask(
    private val manager: ServiceReachabilityManager,
    private val forceCheck: Boolean
) : TaskExecutor.CancellableTask() {

    /**
     * Checks availability when told to, or when the last sync is more than 300000 ms (5 minutes)
     * away in either direction; the sync time is stamped before the check, and while offline
     * needsRefresh becomes false.
     */
    fun refreshIfStale(stale: Boolean) {
        if ((stale || abs(System.currentTimeMillis() - manager.lastSyncTime) > 300000L)) {
            manager.lastSyncTime = System.currentTimeMillis()

            manager.needsRefresh = if (NetworkUtils.isConnected()) {
                manager.reachabilityService.isAvailable(10 * 1000, null)

            } else {
                false
            }
        }
    }

    override fun run() {
        // A lastCheckedAt of 0 marks the first pass, when the cache is seeded with every service
        // before comparing.
        if (manager.lastCheckedAt == 0L) {
            synchronized(manager.cachedServices) {
                manager.cachedServices.addAll(manager.serviceManager.getAllServices())
            }
        }
        manager.lastCheckedAt = System.currentTimeMillis()

        var prevSum = 0L
        synchronized(manager.cachedServices) {
            // Changes are detected by the sum of service ids: e.g. cached ids 1 and 4 sum to 5, so
            // a reachable set also summing to 5 leaves the cache and listeners untouched.
            prevSum = manager.cachedServices.sumOf { it.id }
        }
        // A forced check zeroes lastSyncTime so the final refreshIfStale(false) sees a stale time,
        // unless the changed-sum path has already stamped it.
        if (forceCheck) {
            manager.lastSyncTime = 0L
        }

        // Authorized services are tried first, then unauthorized ones, then secondary ones.
        val reachable = ArrayList<Service>()
        // While offline, reachable stays empty, so a cache whose ids sum to a non-zero value is
        // cleared.
        if (NetworkUtils.isConnected()) {
            val services = manager.serviceManager.getAllServices()
            val authorized = HashMap<String, MutableList<Service>>()
            val secondary = HashMap<String, MutableList<Service>>()
            val unauthorized = HashMap<String, MutableList<Service>>()
            for (service in services) {
                val key = ApiRequest.serviceKey(service)
                // An unauthorized service goes to the unauthorized group even if it is also
                // secondary, and every service key must be non-null.
                if (!service.isAuthorized) {
                    ServiceReachabilityManager.addToGroup(unauthorized, key!!, service)
                    continue
                }
                if (service.isSecondary) {
                    ServiceReachabilityManager.addToGroup(secondary, key!!, service)
                    continue
                }
                ServiceReachabilityManager.addToGroup(authorized, key!!, service)
            }
            manager.collectReachable(reachable, authorized, forceCheck)
            // A later group is tried only while nothing reachable has been found in the earlier
            // ones.
            if (reachable.isEmpty()) {
                manager.collectReachable(reachable, unauthorized, forceCheck)
            }
            if (reachable.isEmpty()) {
                manager.collectReachable(reachable, secondary, forceCheck)
            }
        }

        val log = Logger.tree

        log.tag("ServiceReachability")
        log.debug("reachable: $reachable")
        val sum = reachable.sumOf { it.id }

        if (prevSum != sum) {
            synchronized(manager.cachedServices) {
                manager.cachedServices.clear()
                manager.cachedServices.addAll(reachable)
            }

            manager.notifyChanged()
            log.tag("ServiceReachability")
            log.debug("reachable notifyChanged")

            // A change in reachable services forces an availability check right away.
            refreshIfStale(true)
        }

        for (service in reachable) {
            // Token fetch failures are logged per service and do not stop the loop.
            if (service.isAuthorized && TextUtils.isEmpty(service.accessToken)) {
                try {
                    service.accessToken = AuthService.fetchToken(service)
                    ServiceUpdater.updateService(service)
                } catch (th: Throwable) {
                    Logger.tree.error(th)
                }
            }
        }

        // Runs the time-based check, which acts when five minutes have passed or a forced check
        // zeroed the sync time.
        refreshIfStale(false)
    }
}
