/*
 * Keeps the latest service configuration in a BehaviorProcessor, which getBoolean and getInt read
 * synchronously. Construction starts three flows. It loads the stored settings file through
 * ServiceFileReader on the io scheduler, delivering them to ConfigUpdateCallback on the main
 * thread. It subscribes to ServicePair events. It attaches the default service, if there is one.
 * attachService fetches and maps on io and hands only the result to ConfigFetchCallback on the
 * main thread.
 */
package app.device

import android.content.Context
import app.actions.ServiceAction
import app.async.ConsumerAdapter
import app.callbacks4.CallbackDispatcher
import app.callbacks4.MappingCallback
import app.callbacks4.SwitchCallback
import app.collections.ResourceSet
import app.auth.FetchCallable
import app.config2.AppConfig
import app.bus.EventBus
import app.events.ServicePair
import app.callback.LambdaDispatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.flowable.FlowableMap
import app.reader.ReaderSelector
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleFromCallable
import app.singles.FlatMapSingle
import io.reactivex.processors.BehaviorProcessor
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback

class ServiceConfigManager(val context: Context, serviceManager: ServicesCache) {
    /**
     * This name is also the private file that ServiceFileReader opens.
     */
    val tag: String = ServiceConfigManager::class.java.simpleName
    @JvmField
    val servicesSubject: BehaviorProcessor<AppConfig> = BehaviorProcessor.create()
    @JvmField
    var enabled = false

    init {
        // Load the stored service settings off the main thread
        val single = SingleFromCallable(ServiceFileReader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        single.subscribe { data, error -> ConfigUpdateCallback(this).invoke(data, error) }
        val events = EventBus.instance.observeEvent(ServicePair::class.java)
        // Each service change attaches its first service (LambdaDispatcher kind 1 reads the pair).
        val pending = events
            .subscribe(SwitchCallback(3, LambdaDispatcher(1, this)))
        ResourceSet<Any>(16).add(pending)
        serviceManager.getDefaultService()?.let {
            attachService(it)
        }
    }

    /**
     * True once the stored service settings have been loaded (enabled is set then).
     */
    fun isServiceSelectionEnabled(): Boolean = enabled

    fun getBoolean(tag: String, defaultValue: Boolean): Boolean {
        val services = servicesSubject.value?.config
        // parseBoolean accepts only "true" in any case, so "yes" reads as false; a missing key
        // gives the default.
        return if (services != null && services.containsKey(tag)) java.lang.Boolean.parseBoolean(services[tag]) else defaultValue
    }

    /**
     * The default comes first here, unlike getBoolean. A value such as "12a" that doesn't parse
     * also gives the default.
     */
    fun getInt(defaultValue: Int, tag: String): Int {
        val services = servicesSubject.value?.config
        return if (services != null && services.containsKey(tag)) (services[tag]?.toIntOrNull() ?: defaultValue) else defaultValue
    }

    fun attachService(service: Service) {
        val io = Schedulers.io()
        val single = SingleFromCallable<Any?>(FetchCallable(4, service)).subscribeOn(io).observeOn(io)
        @Suppress("UNCHECKED_CAST")
        FlatMapSingle<Any?, Any?>(single, MappingCallback(5, ServiceAction(5, this)) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data, error -> ConfigFetchCallback(this).invoke(data, error) }
    }
}
