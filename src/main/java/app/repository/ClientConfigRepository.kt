/*
 * Keeps the client configuration JSON and derives the sign-in and account-management providers
 * from it. At construction it reads the locally cached config on the IO scheduler, starts the
 * online load when a default service already exists, and listens for service events on the event
 * bus. Provider queries read the latest value of cache, so they come back empty until a config
 * object is there.
 */
package app.repository

import io.reactivex.subjects.BehaviorSubject
import adapters.CallbackAdapter
import android.content.Context
import android.content.Intent
import app.data.ProfileUpdates
import app.events.ServicePair
import auth.AuthProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest
import consumers.EventConsumer
import listeners.ServiceEventHandler
import listeners.ServiceEventMapper
import mappers.MapFunction
import app.bus.EventBus
import reactive.RequestTransformers
import java.util.HashMap
import java.util.LinkedHashMap

class ClientConfigRepository(
    val context: Context,
    serviceManager: ServicesCache
) {

    enum class AccountAction {
        signup,
        sharing
    }

    /**
     * Replays only the latest config to new subscribers, and its value is null until something is
     * emitted.
     */
    val cache = BehaviorSubject.create<JsonElement>()

    /**
     * The known providers, keyed by id. Insertion order sets the order of getProviders results,
     * and only providers present here can ever be returned.
     */
    val providers = LinkedHashMap<String, AuthProvider>(3)
    var isLoaded = false

    fun accountProvider(name: String): AuthProvider? = getProviders("manageAccount")[name]

    /** The account-management provider of this name (the Java callers' form of [accountProvider]). */
    fun getAccountProvider(name: String): AuthProvider? = accountProvider(name)

    /**
     * When the map is empty, the whole current config is logged as well.
     */
    val signInProviders: Map<String, AuthProvider>
        get() {
            val result = getProviders("signIn")
            if (result.isEmpty()) {
                logging.Logger.i("Sign in providers are empty")
                logging.Logger.i("Data is ${cache.value}")
            }
            return result
        }

    /** The whole client config as last loaded (JSON null before the first load). */
    fun getDefaultConfig(): JsonElement = cache.value ?: com.google.gson.JsonNull.INSTANCE

    /** The config of one screen action ("ui" -> [action], e.g. manageAccount); JSON null when absent. */
    fun getConfig(action: String): JsonElement =
        (cache.value as? JsonObject)?.getAsJsonObject("ui")?.get(action) ?: com.google.gson.JsonNull.INSTANCE

    /**
     * Returns the known providers listed under "ui" -> [action] -> "externalSystems"
     * of the current config, with their primary flag applied.
     */
    fun getProviders(action: String): Map<String, AuthProvider> {
        // The return inside the innermost let leaves the function, while a missing or JSON-null
        // level on the way falls through to the empty map.
        cache.value
            .takeIf { it is JsonObject && !it.isJsonNull }
            ?.let { root ->
                root.asJsonObject
                    .getAsJsonObject("ui")
                    ?.takeIf { !it.isJsonNull }
                    ?.getAsJsonObject(action)
                    ?.takeIf { !it.isJsonNull }
                    ?.getAsJsonArray("externalSystems")
                    ?.let { externalSystems ->
                        val result = LinkedHashMap<String, AuthProvider>(providers.size)
                        val allowedProviders = HashMap<String, Boolean>()
                        // Each entry must have a name and an isPrimary value, and a duplicated
                        // name keeps the flag of its last entry.
                        externalSystems.forEach {
                            it.asJsonObject.also { providerSettings ->
                                allowedProviders[providerSettings["name"].asString] =
                                    providerSettings["isPrimary"].asBoolean
                            }
                        }

                        // Example: entries a (primary) and c, with known providers a and b, give
                        // just a, marked primary; c has no provider and is dropped.
                        providers.values.forEach {
                            if (it.getId() in allowedProviders) {
                                // setPrimary changes the shared provider objects, so a later call
                                // for another action resets the flag to that action's value.
                                it.setPrimary(allowedProviders[it.getId()] ?: false)
                                result[it.getId()] = it
                            }
                        }
                        return result
                    }
            }

        return emptyMap()
    }

    /**
     * Passes an activity result on to the account management providers.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the providers listed under manageAccount in the current config receive the result.
        getProviders("manageAccount").forEach { (_, provider) ->
            provider.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Fetches v1/clientconfig with a GET, applies the request transformers for that path, and
     * hands success or error to UiEventHandler through a BiConsumerSingleObserver.
     */
    fun loadOnlineConfig() {
        logging.Logger.tag("SignInOptionsDebug")
        logging.Logger.i("ClientConfigRepository: loadOnlineConfig start")
        val profileSubject = ProfileUpdates.subject
        RestRequest(androidx.car.app.model.AppHelpers.a(), "v1/clientconfig")
            .get()
            .compose(RequestTransformers.forPath("v1/clientconfig"))
            .subscribe(io.reactivex.internal.observers.BiConsumerSingleObserver(androidx.fragment.app.RxCallbackDispatcher(8, UiEventHandler(0, this))))
    }

    init {
        logging.Logger.tag("SignInOptionsDebug")
        logging.Logger.i("ClientConfigRepository: init, primaryService=" + serviceManager.getDefaultService())
        logging.Logger.tag("SignInOptionsDebug")
        logging.Logger.i("ClientConfigRepository: loadCachedConfig start, cacheFileName=client_config_cache")
        // The cached file is read off the calling thread and its result goes to
        // CachedConfigCallback. This runs apart from the online load started below, so either may
        // finish first.
        io.reactivex.internal.operators.single.SingleFromCallable(ClientConfigCacheReader(this))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(io.reactivex.internal.observers.BiConsumerSingleObserver(CallbackAdapter(9, CachedConfigCallback(0, this))))

        // Without a default service no online load starts here, and only the cached config is
        // read.
        if (serviceManager.getDefaultService() != null) {
            logging.Logger.tag("SignInOptionsDebug")
            logging.Logger.i("ClientConfigRepository: primaryService present at init, loading online config")
            loadOnlineConfig()
        } else {
            logging.Logger.tag("SignInOptionsDebug")
            logging.Logger.i("ClientConfigRepository: primaryService is null at init, waiting for ServiceAdded event")
        }

        val serviceEvents = EventBus.instance.listen(ServicePair::class.java)
        // Every ServicePair published on the event bus is mapped by ServiceEventMapper and handled
        // by ServiceEventHandler, both of them given this repository.
        io.reactivex.internal.operators.flowable.FlowableMap(serviceEvents, MapFunction(10, ServiceEventMapper(5, this)))
            .subscribe(EventConsumer(8, ServiceEventHandler(5, this)))
    }

}
