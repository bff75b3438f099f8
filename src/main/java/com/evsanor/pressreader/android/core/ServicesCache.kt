package com.evsanor.pressreader.android.core

import android.content.Context
import app.bus.EventBus
import com.evsanor.pressreader.android.view.model.UserInfo
import app.database.DatabaseQueries
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.di5.AppContainer
import app.events.ServiceFlagPair
import logging.Logger
import app.ui2.DatabaseHelper
import app.subscriptions2.SubscriptionCache
import app.subscriptions.SubscriptionManager

/**
 * Caches the rows of the "services" table keyed by service name, with each service's url, opt-out
 * and offline flags read from the "services" preferences under "<name>_url", "<name>_optout" and
 * "<name>_offline".
 */
class ServicesCache(
    val context: Context,
    val db: DatabaseHelper,
    val generalInfo: DeviceIdentifier,
    val appConfiguration: AppConfig,
    val subscriptionsCacheDataSource: SubscriptionCache
) {
    var removedService: Service? = null

    val servicesByKey = HashMap<String, Service>()

    init {
        reloadServices()
    }

    /**
     * Reads the services list from storage again (also when an unknown service id is met).
     */
    fun reloadServices() {
        val loaded = HashMap<String, Service>()
        // A null cursor leaves the map empty; use closes the cursor even if a row fails.
        DatabaseQueries.query(db.getDatabase(), "services", null, null, null, null)?.use { c ->
            val idIx = c.getColumnIndex("id")
            val nameIx = c.getColumnIndex("name")
            val displayNameIx = c.getColumnIndex("display_name")
            val logoUrlIx = c.getColumnIndex("client_name")
            val iconUrlIx = c.getColumnIndex("url")
            val bannerUrlIx = c.getColumnIndex("application_url")
            val secondaryTitleIx = c.getColumnIndex("user_name")
            val phoneIx = c.getColumnIndex("activation_number")
            val typeIx = c.getColumnIndex("activation_type")
            val activationIdIx = c.getColumnIndex("activation_id")
            val userInfoIx = c.getColumnIndex("user_info")
            val regionIx = c.getColumnIndex("online_view_url")
            val fallbackTitleIx = c.getColumnIndex("logon_name")
            val primaryTitleIx = c.getColumnIndex("full_name")
            val avatarIx = c.getColumnIndex("photo_url")
            val modifiedTimeIx = c.getColumnIndex("account_number")
            while (c.moveToNext()) {
                val service = Service().apply {
                    serviceId = c.getLong(idIx)
                    name = c.getString(nameIx)
                    displayName = c.getString(displayNameIx)
                    logoUrl = c.getString(logoUrlIx)
                    iconUrl = c.getString(iconUrlIx)
                    bannerUrl = c.getString(bannerUrlIx)
                    secondaryTitle = c.getString(secondaryTitleIx)
                    phone = c.getString(phoneIx)
                    // Only activation_type 1 means a registered user; any other value, 0 included,
                    // gives a device account.
                    type = if (c.getInt(typeIx) == 1) Service.AccountType.RegisteredUser else Service.AccountType.DeviceAccount
                    activationId = c.getString(activationIdIx)
                    region = c.getString(regionIx)
                    url = context.getSharedPreferences("services", Context.MODE_PRIVATE).getString(name + "_url", null)
                    optedOut = context.getSharedPreferences("services", Context.MODE_PRIVATE).getBoolean(name + "_optout", false)
                    offline = context.getSharedPreferences("services", Context.MODE_PRIVATE).getBoolean(name + "_offline", false)
                    fallbackTitle = c.getString(fallbackTitleIx)
                    primaryTitle = c.getString(primaryTitleIx)
                    userInfo = UserInfo(c.getString(userInfoIx))
                    reserved = c.getString(avatarIx)
                    // A failed read of this column is logged and stored as -1 so one bad row does
                    // not stop the load.
                    try {
                        modifiedTime = c.getLong(modifiedTimeIx)
                    } catch (e: Exception) {
                        Logger.errorLogger.d(e)
                        modifiedTime = -1L
                    }
                    // In app mode every service is flagged; otherwise only the one whose name
                    // equals serviceName, ignoring case.
                    flag = appConfiguration.appMode.enabled || generalInfo.serviceName.equals(name, ignoreCase = true)
                }
                // Rows sharing a name overwrite each other, so the last one read wins.
                loaded[service.name] = service
            }
        }
        // Swapped in at once: a reader on another thread (the old store polls with a reload) never sees it empty midway.
        synchronized(servicesByKey) {
            servicesByKey.clear()
            servicesByKey.putAll(loaded)
        }

        sortServices()
    }

    fun getServiceById(id: Long?): Service? {
        id ?: return null
        for (it in getAllServices()) {
            if (id == it.serviceId) {
                return it
            }
        }
        return null
    }

    fun getServiceByKey(key: String?): Service? {
        return servicesByKey[key]
    }

    fun getServiceOrDefault(key: String?): Service? {
        return getServiceByKey(key) ?: getDefaultService()
    }

    /**
     * Highest serviceId wins; null when empty.
     */
    fun getLatestService(): Service? {
        var latestService: Service? = null
        for (service in getAllServices()) {
            if (latestService == null || latestService.serviceId < service.serviceId) {
                latestService = service
            }
        }
        return latestService
    }

    fun getVisibleServices(): ArrayList<Service> {
        return ArrayList(getAllServices().filter { it.offline })
    }

    fun getActiveService(): Service? {
        // Both conditions must hold here, else the default rule applies.
        val defaultService = getAllServices().firstOrNull { !it.optedOut && it.offline }
        return if (AppContainer.getInstance().getAppSettings().isServiceSelectionEnabled() && defaultService != null) {
            defaultService
        } else {
            getDefaultService()
        }
    }

    /**
     * HashMap order is not insertion order, so "first" here follows hash iteration order.
     */
    fun getDefaultService(): Service? {
        if (servicesByKey.size == 0) return null
        if (appConfiguration.appMode.enabled) {
            return servicesByKey.values.first()
        }
        var fallback: Service? = null
        for (service in getAllServices()) {
            if (!service.optedOut && service.offline) {
                fallback = service
                break
            }
        }
        // This lookup is case-sensitive, unlike the match used for flag.
        return fallback ?: getServiceByKey(generalInfo.serviceName)
    }

    fun getAllServices(): ArrayList<Service> {
        return synchronized(servicesByKey) { ArrayList(servicesByKey.values) }
    }

    fun hasPendingActivation(): Boolean {
        return getAllServices().any { it.isRegisteredUser() && !it.offline }
    }

    fun isDefaultPendingActivation(): Boolean {
        val defaultService = getDefaultService() ?: return false
        return defaultService.isRegisteredUser() && !defaultService.offline
    }

    /**
     * An unknown key still clears its preferences but deletes nothing and posts no event.
     */
    fun removeService(key: String, voluntary: Boolean) {
        val service = synchronized(servicesByKey) { servicesByKey.remove(key) }
        sortServices()
        context.getSharedPreferences("services", Context.MODE_PRIVATE).edit().remove(key + "_url").remove(key + "_optout").remove(key + "_offline").apply()
        service?.let { removedService ->
            AppContainer.getInstance().databaseHelper?.getDatabase()?.let { db ->
                try {
                    // Matched on ROWID, so serviceId is taken to be the row id.
                    db.delete("services", "ROWID=?", arrayOf(removedService.serviceId.toString()))
                } catch (e: Exception) {
                    // A failed delete is only logged so subscription cleanup and the event still
                    // happen.
                    Logger.log(e)
                }
            }
            SubscriptionManager.store.databaseHelper.getDatabase().delete("subscriptions", "service_name=?", arrayOf(removedService.name))
            subscriptionsCacheDataSource.clearSubscriptions(removedService)
            // Set before posting so listeners can read it.
            this.removedService = removedService
            EventBus.instance.post(ServiceFlagPair(removedService, voluntary))
            notifyListeners()
        }
    }

    fun sortServices() {
        // Builds a text summary of the services; the result is not used
        getAllServices().joinToString { it.name }
    }

    // The names that callers use for the lookups above, in the forms they call them.
    fun getCurrentService(): Service? = getActiveService()

    /** The id of the current service, null without one. */
    fun currentServiceId(): Long? = getCurrentService()?.serviceId
    val currentService: Service? @JvmName("currentServiceValue") get() = getActiveService()
    val activeService: Service? @JvmName("activeServiceValue") get() = getActiveService()
    val defaultService: Service? @JvmName("defaultServiceValue") get() = getDefaultService()
    fun getPrimaryService(): Service? = getDefaultService()
    fun getServices(): ArrayList<Service> = getAllServices()
    /** The current service's subscription is a trial (the old library screen offers no search then). */
    fun isTrialMode(): Boolean = getActiveService()?.trialState?.isTrial == true
    /** The services, read again from storage first when reload is set (the old store waits for them that way). */
    fun getServices(reload: Boolean): ArrayList<Service> {
        if (reload) reloadServices()
        return getAllServices()
    }
    val services: ArrayList<Service> @JvmName("servicesValue") get() = getAllServices()
    val allServices: ArrayList<Service> @JvmName("allServicesValue") get() = getAllServices()

    /** The services the user has not opted out of. */
    val subscribedServices: List<Service> get() = getAllServices().filter { !it.optedOut }

    fun findServiceByName(name: String?): Service? = getServiceByKey(name)
    fun getServiceByName(name: String?): Service? = getServiceByKey(name)
    fun findService(name: String?): Service? = getServiceByKey(name)
    fun findService(id: Long?): Service? = getServiceById(id)
    fun getService(name: String?): Service? = getServiceByKey(name) ?: if (name.isNullOrEmpty()) getDefaultService() else null
    fun getService(id: Long?): Service? = getServiceById(id)
    fun hasActiveService(): Boolean = getActiveService() != null
    // After a change stored for service (a linked sign-in provider), the services are read again
    // from storage.
    fun refresh(service: Service?) = reloadServices()
    fun refresh() = reloadServices()

    /** A service was put into servicesByKey: tells the event bus's listeners. */
    fun onServicesChanged() {
        EventBus.instance.post(app.events.ServiceChangedEvent())
        notifyListeners()
    }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<ServiceRegistry2.ServiceListener>()

    fun addListener(listener: ServiceRegistry2.ServiceListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ServiceRegistry2.ServiceListener) {
        listeners.remove(listener)
    }

    /** Tells the registered listeners that the services or their profile changed. */
    fun notifyListeners() {
        for (listener in listeners) listener.onProfileChanged()
    }

    /** A registered-user account is present; the splash shows onboarding while it is false. */
    val isSignedIn: Boolean get() = getAllServices().any { it.isRegisteredUser() }
    /** The device holds its session with the service (its device account), signed in or not. */
    fun isLoggedIn(): Boolean = hasActiveService()
    fun defaultService(): Service? = getDefaultService()

    /** The services are on a restricted network (mobile data the user does not allow): online actions stay off. */
    fun isRestricted(): Boolean = app.ui2.NetworkUtils.isRestrictedNetwork()
}
