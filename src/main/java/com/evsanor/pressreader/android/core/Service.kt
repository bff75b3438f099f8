package com.evsanor.pressreader.android.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.di5.AppContainer
import app.quasalio.DqActivation
import app.ui2.SubscriptionInfo
import logging.Logger
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.view.model.UserInfo

/**
 * Identity is serviceId alone: equals and hashCode ignore every other field, so two instances with
 * different names compare equal.
 */
class Service() : Parcelable {

    val isDeviceAccount: Boolean
        @JvmName("isDeviceAccountValue") get() = type == AccountType.DeviceAccount

    val isRegisteredUser: Boolean
        @JvmName("isRegisteredUserValue") get() = type === AccountType.RegisteredUser

    // The same two flags in the call form that other callers use.
    fun isDeviceAccount(): Boolean = isDeviceAccount

    fun isRegisteredUser(): Boolean = isRegisteredUser

    /** Signed in explicitly by a user (a registered-user account); an implicit device account is not. */
    val isAuthorized: Boolean
        @JvmName("isAuthorizedValue") get() = isRegisteredUser

    fun isAuthorized(): Boolean = isAuthorized

    /** Not signed in: no registered user behind this account. */
    fun isAnonymous(): Boolean = !isRegisteredUser

    /**
     * The persisting setters write under keys built from name, so name must be set before offline,
     * optedOut, url or internalRefNumber are assigned. Storage errors are logged and the in-memory
     * value is kept.
     */
    var offline: Boolean = false
        set(value) {
            field = value
            try {
                AppContainer.getInstance()?.userSettings?.context?.getSharedPreferences("services", Context.MODE_PRIVATE)?.edit()?.putBoolean(name + "_offline", value)?.apply()
            } catch (t: Throwable) {
                Logger.d(t)
            }
        }

    var optedOut: Boolean = false
        set(value) {
            field = value
            try {
                AppContainer.getInstance()?.userSettings?.context?.getSharedPreferences("services", Context.MODE_PRIVATE)?.edit()?.putBoolean(name + "_optout", value)?.apply()
            } catch (t: Throwable) {
                Logger.d(t)
            }
        }

    @JvmField
    var serviceId: Long = 0

    @get:JvmName("nameValue") @set:JvmName("setNameValue")
    lateinit var name: String

    // The key the services cache files the service under: its name.
    val key: String get() = name

    // The service id in the form the order and hub screens read it.
    val id: Long get() = serviceId

    // The kind flags the hub and order screens read (nothing in this program sets them: a plain
    // service is none of these).
    var isSponsored: Boolean = false
    var isHotzone: Boolean = false
    var isDocuments: Boolean = false
    var isSystem: Boolean = false
    // Set for a service whose issue access is not asked of the server (the subscription status then
    // carries an empty issue access); likewise set by nothing in this program.
    var isIssueAccessSkipped: Boolean = false
    var trackingEnabled: Boolean = false
    var versionInstallSupported: Boolean = false

    fun isTrackingEnabled(): Boolean = trackingEnabled

    fun supportsVersionInstall(): Boolean = versionInstallSupported

    // The server endpoint of this service: its url.
    fun getEndpoint(): String? = url

    // The stored flags under the names the screens read them by.
    val isOffline: Boolean get() = offline
    val isOptOut: Boolean get() = optedOut

    // The access token last loaded for this service (not stored).
    var accessToken: String? = null

    // The subscription status last loaded for this service, when a caller keeps it (not stored);
    // null: the status is requested from the server.
    var subscriptionInfo: app.ui2.SubscriptionInfo? = null

    var displayName: String? = null
        get() {
            var displayName = field
            if (displayName == null) displayName = name
            return displayName
        }

    @JvmField
    var logoUrl: String? = null

    @JvmField
    var iconUrl: String? = null

    @JvmField
    var bannerUrl: String? = null

    var type: AccountType? = null

    @JvmField
    var phone: String? = null

    @get:JvmName("activationIdValue") @set:JvmName("setActivationIdValue")
    lateinit var activationId: String

    @JvmField
    var region: String? = null

    var url: String? = null
        set(url) {
            field = url
            try {
                AppContainer.getInstance()?.userSettings?.context?.getSharedPreferences("services", Context.MODE_PRIVATE)?.edit()?.putString(name + "_url", url)?.apply()
            } catch (t: Exception) {
                Logger.d(t)
            }
        }

    var expiresAt: Long = 0

    @JvmField var fallbackTitle: String? = null

    @JvmField var primaryTitle: String? = null

    @JvmField var secondaryTitle: String? = null

    @JvmField var reserved: String? = null

    /** The account's avatar image URL, kept in reserved (the avatar upload sizes it from there). */
    val avatarUrl: String? get() = reserved?.takeIf { it.isNotEmpty() }

    @JvmField
    var modifiedTime: Long = 0

    @JvmField
    var userInfo: UserInfo? = null

    /** The signed-in user's profile id (from the user info; null before sign-in). */
    val profileId: String?
        get() = userInfo?.profileId

    @get:JvmName("internalRefNumberValue")
    var internalRefNumber: String? = null
        set(value) {
            field = value
            try {
                AppContainer.getInstance().appContext.getSharedPreferences("services", Context.MODE_PRIVATE).edit().putString(name + "_internalRefNumber", value).apply()
            } catch (t: Exception) {
                Logger.d(t)
            }
        }

    @JvmField
    var flag: Boolean = false

    /** Another service than the app's own (flag marks the service named like the app's service). */
    val isSecondary: Boolean get() = !flag

    @JvmField
    var trialState: SubscriptionInfo? = null

    var trialEligibility: TrialEligibilityResponse? = null

    val title: String?
        get() = when {
            !primaryTitle.isNullOrEmpty() -> primaryTitle
            !secondaryTitle.isNullOrEmpty() -> secondaryTitle
            else -> fallbackTitle
        }

    fun getActivationId() = activationId

    /** Java reads serviceId as a field and through this getter (RadioItemDbAdapter). */
    fun getServiceId(): Long = serviceId

    /** Java reads modifiedTime as a field and through this getter (SubscriptionCache). */
    fun getModifiedTime(): Long = modifiedTime

    fun toSummary(): DqActivation {
        return DqActivation(name, secondaryTitle, phone, url)
    }

    fun getName(): String {
        return name
    }

    /**
     * The stored preference wins; the in-memory field is the default and is also returned if
     * reading fails.
     */
    fun getInternalRefNumber(): String? {
        return try {
            AppContainer.getInstance().appContext.getSharedPreferences("services", Context.MODE_PRIVATE).getString(name + "_internalRefNumber", internalRefNumber)
        } catch (t: Throwable) {
            Logger.d(t)
            internalRefNumber
        }

    }

    fun isPressDisplay(): Boolean = name == "PressDisplay.com"

    // The older screens' names of the activation fields (the columns the services table keeps them in:
    // user_name, activation_number, client_name; url is the server the service was registered through).
    fun getUserName(): String? = secondaryTitle

    fun getActivationNumber(): String? = phone

    fun getClientName(): String? = logoUrl

    fun getServerUrl(): String? = url

    /** Activated by a user's sign-in (a registered-user account), not implicitly for the device. */
    fun isExplicitlyActivated(): Boolean = isRegisteredUser

    /** Activated implicitly for the device (ActivationTypes.Implicit: a device account, the trial one). */
    fun isImplicitlyActivated(): Boolean = isDeviceAccount

    /** Activated: the stored flag a pending activation lacks (see ServicesCache.hasPendingActivation). */
    fun isActivated(): Boolean = offline

    /** The app's own service (flag: named like the app's service). */
    fun isPrimary(): Boolean = flag

    /** A public service: the hot zone's (the order screen asks for hot-zone issues for it). */
    fun isPublic(): Boolean = isHotzone

    /** A sign-in can be offered for the service (the order screen's sign-in button): not a hot zone's public one nor a system one. */
    fun isSignInAllowed(): Boolean = !isHotzone && !isSystem

    /** When the service's last request was answered (ApiRequest sets it). */
    @JvmField
    var lastRequestTime: Long = 0

    /** When the server last answered for the service; valid until the server refuses the device (203/204/206). */
    @JvmField
    var lastUpdated: Long = 0

    @JvmField
    var valid: Boolean = true

    /** Marks the service invalid (true) or valid again (false), as the server's refusal of the device does. */
    fun invalidate(invalid: Boolean) {
        valid = !invalid
    }

    /** Makes the service the active one: the stored flag the services cache picks the active service by. */
    fun setActive() {
        offline = true
        AppContainer.getInstance().coreServiceManager.reloadServices()
    }

    /** Removes the service (its row, preferences and subscriptions) from the services cache. */
    fun delete() {
        AppContainer.getInstance().coreServiceManager.removeService(name, true)
    }

    /** How the old activation screens name the two kinds of account. */
    enum class ActivationTypes {
        Implicit,
        Explicit
    }

    override fun hashCode(): Int = serviceId.toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val service = other as Service?
        return serviceId == service?.serviceId
    }

    override fun toString(): String {
        return displayName ?: name
    }

    enum class AccountType {
        RegisteredUser,
        DeviceAccount
    }

    /**
     * Write order must match the Parcel constructor exactly. offline, flag, trialState and
     * trialEligibility are not written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(serviceId)
        out.writeString(name)
        out.writeString(displayName)
        out.writeString(logoUrl)
        out.writeString(iconUrl)
        out.writeString(bannerUrl)
        out.writeInt(type?.ordinal ?: -1)
        out.writeString(secondaryTitle)
        out.writeString(phone)
        out.writeString(getActivationId())
        out.writeString(region)
        out.writeString(url)
        out.writeInt(if (optedOut) 1 else 0)
        out.writeLong(expiresAt)
        out.writeString(fallbackTitle)
        out.writeString(primaryTitle)
        out.writeString(reserved)
        out.writeLong(modifiedTime)
        out.writeString(if (userInfo != null) userInfo?.toJson().toString() else "")
        out.writeString(getInternalRefNumber())
    }

    constructor(source: Parcel) : this() {
        serviceId = source.readLong()
        // name is read before url and optedOut because their setters build preference keys from
        // it. Assigning url, optedOut and internalRefNumber here also writes them to the services
        // preferences.
        source.readString()?.let { name = it }
        displayName = source.readString()
        logoUrl = source.readString()
        iconUrl = source.readString()
        bannerUrl = source.readString()
        type = source.readInt().let { if (it >= 0) AccountType.values()[it] else null }
        secondaryTitle = source.readString()
        phone = source.readString()
        source.readString()?.let { activationId = it }
        region = source.readString()
        url = source.readString()
        optedOut = source.readInt() == 1
        expiresAt = source.readLong()
        fallbackTitle = source.readString()
        primaryTitle = source.readString()
        reserved = source.readString()
        modifiedTime = source.readLong()
        userInfo = UserInfo(source.readString())
        internalRefNumber = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // The older screens' static forms of the services cache's lookups.
        @JvmStatic
        fun getActive(): Service? = AppContainer.getInstance().coreServiceManager.getActiveService()

        @JvmStatic
        fun getDefault(): Service? = AppContainer.getInstance().coreServiceManager.getDefaultService()

        @JvmStatic
        fun get(name: String?): Service? = AppContainer.getInstance().coreServiceManager.getService(name)

        @JvmStatic
        fun getServices(): ArrayList<Service> = AppContainer.getInstance().coreServiceManager.getAllServices()

        @JvmStatic
        fun getServicesCount(): Int = getServices().size

        /**
         * An activated service, stored as a registration stores it (one services row per name) and loaded
         * into the services cache.
         */
        @JvmStatic
        fun create(
            name: String, clientName: String?, serviceUrl: String?, baseAppUrl: String?, userName: String?,
            number: String?, activationType: ActivationTypes, activationId: String?
        ): Service {
            val service = Service()
            service.name = name
            service.logoUrl = clientName
            service.iconUrl = serviceUrl
            service.bannerUrl = baseAppUrl
            service.secondaryTitle = userName
            service.phone = number
            service.type = if (activationType == ActivationTypes.Explicit) AccountType.RegisteredUser else AccountType.DeviceAccount
            service.activationId = activationId ?: ""
            val values = android.content.ContentValues()
            values.put("name", name)
            values.put("client_name", clientName)
            values.put("url", serviceUrl)
            values.put("application_url", baseAppUrl)
            values.put("user_name", userName)
            values.put("activation_number", number)
            values.put("activation_type", if (service.isRegisteredUser()) 1 else 0)
            values.put("activation_id", service.activationId)
            try {
                val db = AppContainer.getInstance().databaseHelper!!.getDatabase()
                db.delete("services", "name=?", arrayOf(name))
                service.serviceId = db.insert("services", null, values)
            } catch (e: Exception) {
                Logger.d(e)
            }
            AppContainer.getInstance().coreServiceManager.reloadServices()
            return service
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Service?> = object : Parcelable.Creator<Service?> {
            override fun createFromParcel(source: Parcel): Service {
                return Service(source)
            }

            override fun newArray(size: Int): Array<Service?> {
                return arrayOfNulls(size)
            }
        }
    }
}
