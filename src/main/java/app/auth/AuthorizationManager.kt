/*
 * Registers this device, or a user's sign-in key, with the server and turns the XML reply into a
 * Service. That Service is stored in the "services" table and in the in-memory registry.
 * registerDevice and registerByKey build XML request bodies under a shared lock and hand them to
 * createService. createService parses the reply, saves the service, runs pending migrations, waits
 * for the user profile and announces the change. deauthorize records a device account's token in
 * authState.fromName before unregistering it. A later createService for a matching registered-user
 * service reads that token to start migrations, so the sign-out must come before the sign-in for
 * migrations to run.
 */
package app.auth

import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import android.text.TextUtils
import app.article3.GenericConsumer
import app.callback.SwitchedFunction
import app.catalog2.CallbackDispatcher
import app.data.AccountApi
import app.data.ApiRequest
import app.data.BaseUrlLoader
import app.data.ProfileRequests
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.di5.AppContainer
import app.download2.SelectorFunction
import app.bus.EventBus
import app.events.ServicePair
import formats.DateFormats
import logging.Logger
import app.rx.callback.ResultPair
import io.reactivex.internal.operators.completable.CompletableFromSingle as CompletableAdapter
import io.reactivex.internal.operators.single.SingleHide as SingleWrapper
import io.reactivex.SingleSource
import io.reactivex.internal.observers.BlockingObserver
import io.reactivex.internal.observers.CallbackCompletableObserver
import app.service.CallbackAdapter
import app.service.MigrationSettings
import app.service.MigrationStep
import app.ui2.MutableRef
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.layout.expunges.RectTextListener
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Every call shares the preferences, device identity, service registry and migration state passed
 * in here.
 */
class AuthorizationManager(val settings: ReaderSettings,
                           val account: DeviceIdentifier,
                           val serviceRegistry: ServicesCache,
                           val authState: MigrationSettings) {
    /**
     * registerDevice and registerByKey hold this lock while they check the registry and register.
     * createService and register do not take it, so callers of those run unserialized.
     */
    val lock = Any()
    /**
     * Each read goes through registerDevice with no URL. It returns the cached device account when
     * there is one; otherwise it does a network registration that can throw.
     */
    val defaultService: Service
        get() = registerDevice(null, account.serviceName)

    /**
     * Sends a register-device request built from the device identity and returns the resulting
     * service. A ResponseException with code 206 triggers a retry; any other error code is
     * rethrown.
     */
    fun registerDevice(url: String?, clientName: String): Service {
        var result: Service?
        var activationDeviceId: String?
        synchronized(lock) {
            // Only a cached device account returns early. A registered-user service under the same
            // key falls through and is registered again as a device account.
            result = serviceRegistry.getServiceByKey(clientName)
            if (result != null && result!!.isDeviceAccount()) {
                return result as Service
            }
            var attempt = 0
            // attempt starts at 0, and each 206 error replaces it with resolveDeviceId's result.
            // The loop ends when that value exceeds 5, which leads to the InvalidResponseException
            // below.
            while (attempt <= 5) {
                val request = ApiRequest("register-device", false)
                // The activation device id is read and then removed from the preferences before
                // sending. It goes out on one attempt only, and later retries omit the element.
                activationDeviceId = settings.prefs.getString("activationDeviceId", null)
                if (!TextUtils.isEmpty(activationDeviceId)) {
                    settings.prefs.edit().remove("activationDeviceId").apply()
                }

                val sb = StringBuilder()
                sb.append("<service-name>")
                // User-supplied text is HTML-encoded so it cannot break the XML. The hashes,
                // advertising id and vendor id are appended as they are.
                sb.append(TextUtils.htmlEncode(clientName))
                sb.append("</service-name>")
                sb.append("<authentication>")
                sb.append("<user-name>")
                sb.append(TextUtils.htmlEncode(account.userId))
                sb.append("</user-name>")
                sb.append("<user-password>")
                sb.append(TextUtils.htmlEncode(account.userIdHash))
                sb.append("</user-password>")
                sb.append("<client-number>")
                sb.append(account.deviceIdHash)
                sb.append("</client-number>")
                sb.append("<device-id>")
                sb.append(TextUtils.htmlEncode(account.deviceId))
                sb.append("</device-id>")
                if (!TextUtils.isEmpty(activationDeviceId)) {
                    sb.append("<activation-device-id>")
                    sb.append(TextUtils.htmlEncode(activationDeviceId))
                    sb.append("</activation-device-id>")
                }

                sb.append("<advertising-id>")
                sb.append(account.advertisingId)
                sb.append("</advertising-id>")
                sb.append("<vendor-id>")
                sb.append(account.androidId)
                sb.append("</vendor-id>")
                sb.append("</authentication>")

                sb.append("<client-name>")
                // The fixed client name here matches the one passed to createService below, where
                // it ends up in service.logoUrl.
                sb.append("My Phone")
                sb.append("</client-name>")
                sb.append("<resend-issues>0</resend-issues>")

                request.fallbackContent = sb.toString()

                try {
                    // On success this returns straight out of both the loop and the lock.
                    return createService(url, "My Phone", request, Service.AccountType.DeviceAccount)
                } catch (e: ResponseException) {
                    Logger.report(e)
                    // The error is reported before the check, so every failure is logged whether
                    // or not it is retried.
                    if (e.errorCode != 206) {
                        throw e
                    }
                    // The device id is regenerated; its result drives the retry counter.
                    attempt = account.resolveDeviceId()
                }
            }

            // Reached only when the retry counter passes 5 without a successful registration.
            throw InvalidResponseException()
        }
    }

    @Throws(InvalidResponseException::class)
    fun registerByKey(url: String?, serviceName: String, ticketKey: String, clientName: String): Service {
        // Returns a cached service only if it is already a registered user. Otherwise it registers
        // the ticket key under serviceName.
        synchronized(lock) {
            val service = serviceRegistry.getServiceByKey(serviceName)
            return if (service != null && service.isRegisteredUser()) {
                service
            } else {
                // The ticket key, user id and client name are encoded; the device id hash is
                // inserted unencoded.
                var xml = "<service-name>" + TextUtils.htmlEncode(serviceName) + "</service-name>"
                xml += "<authentication><ticket-key>" + TextUtils.htmlEncode(ticketKey) +
                        "</ticket-key><client-number>" + account.deviceIdHash + "</client-number>" +
                        "<device-username>" + TextUtils.htmlEncode(account.userId) + "</device-username>" +
                        "</authentication><client-name>" + TextUtils.htmlEncode(clientName) + "</client-name>"
                val request = ApiRequest("register-by-key", false)
                request.hasActivation = false
                request.fallbackContent = xml

                createService(url, clientName, request, Service.AccountType.RegisteredUser)
            }
        }
    }

    /**
     * The device check after a device account's web sign-in (AuthorizationHandler.checkDevice,
     * through ServiceCallable): the device registers again under [url] with the sign-in's key as
     * its activation device id (the value registerDevice sends once from the preferences), so the
     * server ties the key to this device. [clientName] and [deviceId] are the ones registerDevice
     * sends itself (the fixed client name, this device's id).
     */
    @Throws(InvalidResponseException::class)
    fun registerDeviceService(url: String?, clientName: String?, key: String?, deviceId: String?): Service {
        // An empty key stores nothing. If a device account is already cached, registerDevice
        // returns early and the stored key stays in the preferences until the next registration
        // request.
        if (!TextUtils.isEmpty(key)) {
            settings.prefs.edit().putString("activationDeviceId", key).apply()
        }
        return registerDevice(url, account.serviceName)
    }

    /**
     * The user lookup after a sign-in key whose service is not on this device yet
     * (UserLookupCallable): registers the key's service [serviceName] here, as KeyAuthorization does.
     */
    @Throws(InvalidResponseException::class)
    fun requestService(authKey: String, serviceName: String): Service = registerByKey(null, serviceName, authKey, "")

    // The names the registration callables (RegisterServiceCallable) read these by.
    val serviceManager: ServicesCache get() = serviceRegistry

    val deviceInfo: DeviceIdentifier get() = account

    /**
     * Produces the same string as buildLogonRequest.
     */
    fun buildCredentials(name: String, password: String, clientName: String, reserved: String): String =
        buildLogonRequest(name, password, clientName, reserved)

    /**
     * Calls createService directly, without holding the lock.
     */
    fun register(url: String?, clientName: String, request: ApiRequest, type: Service.AccountType): Service =
        createService(url, clientName, request, type)

    /**
     * Builds a logon body. The name is trimmed but the password is not, so " bob " becomes "bob"
     * while the password keeps its spaces. reserved is inserted raw just before the closing
     * authentication tag.
     */
    fun buildLogonRequest(name: String, password: String, clientName: String, reserved: String): String {
        val userName = TextUtils.htmlEncode(name.trim { it <= ' ' })
        val userPassword = TextUtils.htmlEncode(password)
        return "<authentication><user-name>" + userName + "</user-name>" +
                "<user-password>" + userPassword + "</user-password>" +
                "<client-number>" + account.deviceIdHash + "</client-number>" +
                "<device-username>" + TextUtils.htmlEncode(account.userId) + "</device-username>" +
                reserved + "</authentication><client-name>" + TextUtils.htmlEncode(clientName) + "</client-name>"
    }

    /** Signs the current account out, so the account of a newly applied token is used. */
    fun logout() = deauthorize(serviceRegistry.getActiveService(), true)

    /**
     * Forgets a signed-in account whose server side is already gone (the account was deleted):
     * the service leaves the registry without the unregister call deauthorize makes.
     */
    fun deleteSignedInCredentials(service: Service?) {
        if (service != null) {
            serviceRegistry.removeService(service.getName(), true)
        }
    }

    /**
     * Signs a service out. A device account's token is fetched first, the unregister request
     * follows, and the service always leaves the registry afterward. A null service does nothing.
     */
    fun deauthorize(service: Service?, notifyListeners: Boolean) {
        val registry = this.serviceRegistry

        if (service != null) {
            try {
                if (service.isDeviceAccount()) {
                    // createService reads this token later to decide whether migrations run for
                    // the next registered-user account.
                    this.authState.fromName = AuthService.fetchToken(service)
                }
            } catch (e: AuthService.TokenRetrievalException) {
                Logger.report(e)
            }

            try {
                // A failed unregister is only logged. The finally block still removes the service,
                // so a server error never keeps it registered locally.
                ApiRequest("unregister", false).request(service, null)
            } catch (e: Exception) {
                Logger.report(e)
            } finally {
                val tree = Logger.tree
                tree.tag("AuthorizationManager")
                tree.log("deauthorize | service == " + service.displayName)
                registry.removeService(service.getName(), notifyListeners)
            }
        }
    }

    @Throws(InvalidResponseException::class)
    fun createService(url: String?, clientName: String, request: ApiRequest, type: Service.AccountType): Service {
        val activationNumber = MutableRef<String>()
        val activationId = MutableRef<String>()
        val serviceUrl = MutableRef<String>()
        val appUrl = MutableRef<String>()
        val serviceName = MutableRef<String>()
        val displayName = MutableRef<String>()
        val userName = MutableRef<String>()
        val firstName = MutableRef<String>()
        val lastName = MutableRef<String>()
        val logonName = MutableRef<String>()
        val photoUrl = MutableRef<String>()
        val accountNumber = MutableRef<String>()
        val internalRefNumber = MutableRef<String>()
        // The listeners have to be attached before request.request, because each one fills its
        // MutableRef as the reply is parsed during that call.
        val root = request.responseElement
        root.getChild("activation-number").setEndTextElementListener(XmlStringListener(activationNumber, 0))
        root.getChild("activation-id").setEndTextElementListener(XmlStringListener(activationId, 0))
        root.getChild("service-url").setEndTextElementListener(XmlStringListener(serviceUrl, 0))
        root.getChild("baseapplication-url").setEndTextElementListener(XmlStringListener(appUrl, 0))
        root.getChild("service-name").setEndTextElementListener(XmlStringListener(serviceName, 0))
        root.getChild("display-service-name").setEndTextElementListener(XmlStringListener(displayName, 0))
        root.getChild("user-name").setEndTextElementListener(XmlStringListener(userName, 0))
        val profile = root.getChild("user-profile")
        profile.getChild("first-name").setEndTextElementListener(XmlStringListener(firstName, 0))
        profile.getChild("last-name").setEndTextElementListener(XmlStringListener(lastName, 0))
        // The top-level and profile user-name elements both write into the same userName ref.
        profile.getChild("user-name").setEndTextElementListener(RectTextListener(userName, 1))
        profile.getChild("logon-name").setEndTextElementListener(XmlStringListener(logonName, 0))
        profile.getChild("profile-photo-url").setEndTextElementListener(XmlStringListener(photoUrl, 0))
        profile.getChild("account-number").setEndTextElementListener(XmlStringListener(accountNumber, 0))
        profile.getChild("internal-ref-number").setEndTextElementListener(XmlDateListener(internalRefNumber, 0))
        request.request(null, url)
        // Only the activation number and the service URL are required. Every other field may stay
        // null.
        if (activationNumber.value != null && serviceUrl.value != null) {
            val accountNumberStr = accountNumber.value
            val df = DateFormats.defaultFormat
            var userId = -1L
            try {
                // A missing or non-numeric account number leaves userId at -1. "12345" becomes
                // 12345, while null throws NumberFormatException and keeps -1. The value is stored
                // as modifiedTime and later keys the subscriptions cache removal.
                userId = java.lang.Long.parseLong(accountNumberStr)
            } catch (e: NumberFormatException) {
                Logger.report(e)
            }

            val serviceNameStr = serviceName.value
            val displayNameStr = displayName.value
            val serviceUrlStr = serviceUrl.value
            val appUrlStr = appUrl.value
            val userNameStr = userName.value
            val activationNumberStr = activationNumber.value
            val activationIdStr = activationId.value
            val logonNameStr = logonName.value
            val firstNameStr = firstName.value
            val lastNameStr = lastName.value
            val photoUrlStr = photoUrl.value
            val internalRefNumberStr = internalRefNumber.value

            val service = Service()
            service.modifiedTime = userId
            service.name = serviceNameStr
            service.displayName = displayNameStr
            service.logoUrl = clientName
            service.iconUrl = serviceUrlStr
            // An empty or absent application URL falls back to a fixed default.
            service.bannerUrl = if (TextUtils.isEmpty(appUrlStr)) "http://www.pressdisplay.com/pressdisplay/" else appUrlStr
            service.secondaryTitle = userNameStr
            service.phone = activationNumberStr
            service.type = type
            service.activationId = activationIdStr
            service.fallbackTitle = logonNameStr
            // First "Ann" with a null last name formats as "Ann " and trims to "Ann". When both
            // names are null the result is "".
            service.primaryTitle = String.format("%s %s", if (firstNameStr != null) firstNameStr else "", if (lastNameStr != null) lastNameStr else "").trim { it <= ' ' }
            service.reserved = photoUrlStr
            service.url = url
            service.internalRefNumber = internalRefNumberStr
            try {
                // flag is true only when the name matches the app's general service name, ignoring
                // case. A missing generalInfo throws, the exception is logged, and flag is not
                // assigned.
                service.flag = AppContainer.getInstance().generalInfo!!.serviceName.equals(serviceNameStr, true)
            } catch (e: Exception) {
                Logger.tree.logError(e)
            }

            val values = ContentValues()
            values.put("name", service.getName())
            values.put("display_name", service.displayName)
            values.put("client_name", service.logoUrl)
            values.put("url", service.iconUrl)
            values.put("application_url", service.bannerUrl)
            values.put("user_name", service.secondaryTitle)
            values.put("activation_number", service.phone)
            values.put("activation_type", if (service.isRegisteredUser()) 1 else 0)
            values.put("activation_id", service.getActivationId())
            // service.region is written here before fetchBaseUrl sets it below, so the row holds
            // the value from before that call.
            values.put("online_view_url", service.region)
            values.put("logon_name", service.fallbackTitle)
            values.put("full_name", service.primaryTitle)
            values.put("photo_url", service.reserved)
            values.put("account_number", service.modifiedTime)
            val userInfo = service.userInfo
            if (userInfo != null) {
                values.put("user_info", userInfo.toJson().toString())
            }

            var result = (-1).toLong()

            try {
                // The delete-then-insert replaces any row with the same name. If either step
                // fails, result stays -1 and becomes the serviceId.
                AppContainer.getInstance().databaseHelper!!.getDatabase().delete("services", "name=?", arrayOf<String>(service.getName()))
                result = AppContainer.getInstance().databaseHelper!!.getDatabase().insert("services", null as String?, values)
            } catch (e: Exception) {
                Logger.report(e)
            }

            service.serviceId = result
            // offline is set only when an explicit URL was used; it is never cleared here.
            if (!TextUtils.isEmpty(url)) {
                service.offline = true
            }

            service.region = BaseUrlLoader.fetchBaseUrl(service)

            this.authState.to = service
            val fromService = this.authState.fromName
            // Migrations run only when a device-account token was recorded and the new service is
            // a flagged registered user. blockingAwait blocks this thread, and any migration error
            // is rethrown out of createService.
            if (fromService != null && service.flag && service.isRegisteredUser()) {
                val subscriptionList = io.reactivex.Observable.fromIterable(this.authState.migrations)
                val migrationStep = MigrationStep(0, fromService, this.authState)
                val callbackDismiss = CallbackAdapter(0, migrationStep)
                // Each migration's completable runs in turn; the caller waits for the last.
                val completable = subscriptionList.concatMapCompletable { callbackDismiss.apply(it) as io.reactivex.CompletableSource }.subscribeOn(Schedulers.computation())
                completable.blockingAwait()
            }

            val prefs = account.preferences
            val ed = prefs.edit()
            // The current device id and its algorithm are saved so the registered identity
            // persists.
            ed.putString("DeviceId.Value", account.deviceId)
            ed.putInt("DeviceId.Algorithm", account.deviceIdAlgorithm)
            ed.apply()

            val registry = this.serviceRegistry
            // The service becomes visible to the registry before the profile fetch, and listeners
            // are notified right away.
            registry.servicesByKey.put(service.getName(), service)
            registry.onServicesChanged()

            // Waits up to 60 seconds for the profile fetch to complete or fail. A timeout is not
            // treated as an error, and the service is returned either way.
            val latch = CountDownLatch(1)
            val profileSource = AccountApi.getUserProfile(service)
            val profileSingle = SingleWrapper(profileSource)
            val profileCompletable = CompletableAdapter(profileSingle)
            val latchCallback = io.reactivex.functions.Action { latch.countDown() }
            profileCompletable.subscribe(CallbackCompletableObserver(io.reactivex.functions.Consumer<Throwable> { latch.countDown() }, latchCallback))

            try {
                latch.await(60, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                Logger.tree.logError(e)
            }

            // The profile refresh is subscribed but not awaited, so it may finish after this
            // method returns.
            val refresh = ProfileRequests.refresh(service)
            val consumer = GenericConsumer(0)
            val onSuccess = app.rx.ConsumerAdapter(3, consumer)
            val selector = SelectorFunction(5)
            val onError = CallbackDispatcher(13, selector)
            refresh.subscribe(ResultPair(onSuccess, onError))

            // Drops cached subscriptions keyed by the account number; -1 when none was parsed.
            registry.subscriptionsCacheDataSource.cache.remove(service.modifiedTime)
            // The event carries the new service and whatever the registry marked as removed.
            // removedService is then cleared so a later registration does not report it again.
            EventBus.instance.post(ServicePair(service, registry.removedService))
            registry.removedService = null
            return service
        } else {
            throw InvalidResponseException()
        }
    }
}
