package app.ui2

import app.data.ConnectionChecker
import app.di5.AppContainer
import app.events.ServiceFlagPair
import app.events.ServicePair
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import app.bus.EventBus
import java.util.LinkedList
import kotlin.math.abs

/**
 * Keeps a list of cached services and queues reachability checks. All access to cachedServices is
 * synchronized on that list.
 */
class ServiceReachabilityManager(
    val reachabilityService: ConnectionChecker,
    val serviceManager: ServicesCache
) {

    private val reachabilityQueue = TaskExecutor("ServiceReachability", 1, 1)

    /** The queue the reachability checks run on (a forced check is executed on it). */
    val executor: TaskExecutor get() = reachabilityQueue

    var lastSyncTime = 0L

    val servicesSubject = io.reactivex.subjects.BehaviorSubject.create<List<Service>>()

    val cachedServices: ArrayList<Service>

    init {
        NetworkUtils.subscribeToNetwork { refreshIfStale() }
        cachedServices = ArrayList()

        with(EventBus) {
            // A ServicePair event empties the cache and always queues a check, regardless of how
            // old the last sync is.
            listen(ServicePair::class.java).observeOn(io.reactivex.schedulers.Schedulers.computation(), false, io.reactivex.Flowable.bufferSize()).subscribe {
                synchronized(cachedServices) {
                    cachedServices.clear()
                }
                scheduleReachabilityCheck(this@ServiceReachabilityManager)
            }

            io.reactivex.internal.operators.flowable.FlowableMap<ServiceFlagPair, Boolean>(listen(ServiceFlagPair::class.java), io.reactivex.functions.Function { pair: ServiceFlagPair -> pair.enabled })
                .observeOn(io.reactivex.schedulers.Schedulers.computation(), false, io.reactivex.Flowable.bufferSize())
                .subscribe { refreshIfStale() }
        }

        scheduleReachabilityCheck(this@ServiceReachabilityManager)
    }

    private fun refreshIfStale() {
        // abs() treats a clock that moved backwards like one that moved forward. With lastSyncTime
        // still 0, the first call always queues a check.
        if (abs(System.currentTimeMillis() - lastSyncTime) > SYNC_INTERVAL) {
            scheduleReachabilityCheck(this@ServiceReachabilityManager)
        }
    }

    var needsRefresh: Boolean = false

    var lastCheckedAt: Long = 0L


    fun collectReachable(
            result: ArrayList<Service>,
            serviceGroups: HashMap<String, MutableList<Service>>,
            requireReachable: Boolean
    ) {
        // Adds the groups whose first service is reachable; unless reachability is required,
        // also the groups whose first service time lies within the sync interval
        for ((_, services) in serviceGroups) {
            // Groups are never empty when built by addServiceToGroup. An empty list added another
            // way would throw here.
            val mainService = services[0] // group main service
            // Only the first service of each group is probed, once per group.
            val isServiceAvailable = reachabilityService.isAvailable(3000, mainService)

            when(requireReachable) {
                true -> {
                    if (isServiceAvailable) {
                        result.addAll(services)
                    }
                }
                false -> {
                    // The difference is absolute, so a time up to SYNC_INTERVAL before or after
                    // now both count.
                    val secondsDiff = Math.abs(mainService.expiresAt - System.currentTimeMillis())
                    if (secondsDiff <= SYNC_INTERVAL || isServiceAvailable) {
                        result.addAll(services)
                    }
                }
            }
        }
    }

    /** Checks the services' reachability now, on the calling thread (forced or when stale), and returns the reachable ones. */
    fun checkReachability(force: Boolean): List<Service> {
        ServiceReachabilityTask(this, force).run()
        return getServices(true)
    }

    fun getAvailableServices() = getServices(true)

    /** Queues a reachability check when the last one is stale (the screen resumed). */
    fun refresh() = refreshIfStale()

    /** Whether the service is among the reachable services found by the last check. */
    fun isAvailable(service: Service): Boolean = getAvailableServices().contains(service)

    /** Whether the last check found any reachable service. */
    fun isReachable(): Boolean = getAvailableServices().isNotEmpty()

    fun getServices(onlyReachable: Boolean): ArrayList<Service> {
        val result = ArrayList<Service>()
        // The cache is copied under the lock, so serviceManager is queried without holding it.
        synchronized(cachedServices) {
            result.addAll(cachedServices)
        }

        val availableServices = serviceManager.getAllServices()
        var hasOffline = false
        var needSync = false
        // Walks backwards so removeAt does not shift indices still to be visited.
        result.indices.reversed().forEach { i ->
            val cachedService = result[i]
            // Cached entries unknown to serviceManager are dropped, and the drop asks for a
            // refresh if the data is stale.
            if (cachedService !in availableServices) {
                result.removeAt(i)
                needSync = true
            } else {
                hasOffline = hasOffline || cachedService.offline
            }
        }

        if (needSync) {
            refreshIfStale()
        }

        // When any remaining service is offline, only the offline ones are returned.
        if (onlyReachable && hasOffline && result.isNotEmpty())  {
            // Only show offline if needed
            result.indices.reversed().forEach { index ->
                if (!result[index].offline) {
                    result.removeAt(index)
                }
            }
        }

        return result
    }

    fun getPreferredService(): Service? {
        val reachableServices = getServices(true)

        // While an offline service is active, prefer the first offline one
        if (hasActiveService()) {
            reachableServices.forEach {
                if (it.offline) {
                    return it
                }
            }
        }

        val default = serviceManager.getDefaultService()
        val latestService = serviceManager.getLatestService()
        // Order: the default if reachable, then the first reachable unless latest is reachable.
        // With nothing reachable, the default even if unreachable, else latest, which may be null.
        return when {
            reachableServices.isNotEmpty() -> {
                when {
                    default in reachableServices -> default!!
                    latestService !in reachableServices -> reachableServices[0]
                    else -> latestService
                }
            }
            default != null -> default
            else -> latestService
        }
    }

    fun hasActiveService(): Boolean {
        return serviceManager.getAllServices().any {
            it.offline && !it.optedOut && isCachedService(it)
        }
    }

    fun shouldAutoSelect(): Boolean {
        return NetworkUtils.isConnected() && getServices(false).isNotEmpty() && !hasActiveService()
                && serviceManager.getDefaultService() != null && serviceManager.getDefaultService() != null
    }

    fun addServiceToGroup(groups: HashMap<String, MutableList<Service>>, library: String, service: Service) =
        addToGroup(groups, library, service)

    /**
     * An empty cache always gives false.
     */
    fun isCachedService(service: Service?): Boolean {
        return synchronized(cachedServices) {
            cachedServices.isNotEmpty() && service in cachedServices
        }
    }

    fun subscribe(onServiceAvailabilityListener: ServicesProvider): io.reactivex.internal.observers.LambdaObserver<List<Service>> {

        synchronized(servicesSubject) {
            // the first subscriber triggers a refresh when the data is stale
            if (!servicesSubject.hasObservers()) {
                refreshIfStale()
            }
            val observer = io.reactivex.internal.observers.LambdaObserver<List<Service>>(onServiceAvailabilityListener, io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            servicesSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer)
            return observer
        }
    }

    /**
     * A failure while emitting is passed to logging.Logger.e and returned in the Result, not thrown.
     */
    fun flushCache() = runCatching { servicesSubject.onNext(cachedServices) }
            .also { it.exceptionOrNull()?.let { logging.Logger.e(it) } }

    /** The reachable services changed: hands the cached list to the subscribers. */
    fun notifyChanged() {
        flushCache()
    }

    /** The first reachable service is a sponsored one (the order screen then offers no purchase). */
    fun isSponsored(): Boolean = getServices(true).firstOrNull()?.isSponsored ?: false

    /** The network is a restricted one (mobile data the user does not allow): web links are left out. */
    fun isRestricted(): Boolean = NetworkUtils.isRestrictedNetwork()

    /** A service can be reached (the opposite of [isOffline]). */
    val isOnline: Boolean get() = isServiceAvailable()

    /** No service can be reached: the app works from the downloaded content. */
    fun isOffline(): Boolean = !isServiceAvailable()

    fun isServiceAvailable(): Boolean {
        val isNetworkAvailable = NetworkUtils.isConnected()
        if (!isNetworkAvailable) {
            return false
        }

        with(getServices(false)) {
            if (isNotEmpty()) {
                // takeIf gives null when the first service is not offline. The list holds no
                // nulls, so the result is then true.
                return !contains(getOrNull(0)?.takeIf { it.offline })
            }
        }

        with(serviceManager.getAllServices()) {
            if (isNotEmpty()) {
                return isCachedService(serviceManager.getDefaultService())
            }
        }

        // Reached only with network, an empty filtered cache and no known services.
        return needsRefresh
    }

    /**
     * Adds [best] to [local] when it is missing, sorts [local] against the current services
     * and moves [best] to the front when it is among them.
     */
    fun sortWithPreferred(best: Service?, local: ArrayList<Service>) {
        val remote = getServices(false)
        if (best != null && best !in local) {
            local.add(best)
        }
        // best is sorted along with the rest. It goes to the front only when it is in the current
        // services.
        local.sortWith(ServiceComparator(remote))
        if (best != null && best in remote) {
            local.apply {
                remove(best)
                add(0, best)
            }
        }
    }

    interface ServicesProvider : io.reactivex.functions.Consumer<List<Service>> {
    }

    companion object {
        /**
         * 300_000 ms is 5 minutes, measured against System.currentTimeMillis().
         */
        private const val SYNC_INTERVAL = 300_000L

        @JvmStatic
        fun addToGroup(groups: HashMap<String, MutableList<Service>>, library: String, service: Service) {
            if (!groups.containsKey(library)) {
                groups[library] = LinkedList<Service>()
            }
            groups[library]?.add(service)
        }

        @JvmStatic
        fun scheduleReachabilityCheck(manager: ServiceReachabilityManager) {
            // Without AppContainer.instance the check is skipped, not deferred.
            if (AppContainer.instance != null) {
                val task = ServiceReachabilityTask(manager, false)
                manager.reachabilityQueue.submit(task)
            }
        }
    }
}
