/*
 * Caches each service's subscription status as a BehaviorSubject in resultsByService, so a
 * subscriber gets the latest Resource at once and later updates as they arrive. refreshService
 * pushes Loading and starts a request only when the current value is failed or idle.
 * ServiceRemovalHandler and ErrorReporter then write the outcome into that same subject. On
 * construction four event-bus streams are observed on the main thread, and each handler holds this
 * cache. The bus subscriptions and the in-flight requests share one CompositeDisposable.
 */
package app.repository

import android.content.Context
import androidx.fragment.app.ConsumerMapper
import app.article3.CallbackAdapter
import app.callback.FragmentSwitchLambda
import app.callback.LambdaDispatcher
import app.callbacks4.CallbackDispatcher
import app.callbacks4.PanelCallback
import app.callbacks4.SwitchCallback
import app.data.ProfileRequests
import app.events.ServiceEvent
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.events.UserSubscriptionLoadedEvent
import app.onboarding.CallbackDispatcher as OnboardingDispatcher
import app.ui.compose.CatalogLambda
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import app.ui2.isFailedOrIdle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import consumers.ConsumerLambda
import io.reactivex.disposables.CompositeDisposable
import app.bus.EventBus
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap

class ServiceResultCache(
    val context: Context,
    val serviceManager: ServicesCache
) {
    /**
     * Holds the four bus subscriptions for the cache's lifetime, along with each in-flight status
     * request until it ends.
     */
    val subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * One subject per service. Entries go away only through removeStaleEntries, and ErrorReporter
     * drops errors for services that are no longer here.
     */
    val resultsByService: HashMap<Service, BehaviorSubject<Resource<SubscriptionInfo>>> = HashMap()

    init {
        // Each event stream is observed on the main thread.
        val logInOutEvents = EventBus.observe(ServicePair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val logInOutSubscription = logInOutEvents.subscribe(ConsumerMapper(
            10, FragmentSwitchLambda(3, this)))
        subscriptions.add(logInOutSubscription)

        val flagUpdateEvents = EventBus.observe(ServiceFlagPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val flagUpdateSubscription = flagUpdateEvents.subscribe(CallbackDispatcher(
            10, CatalogLambda(2, this)))
        subscriptions.add(flagUpdateSubscription)

        val subscriptionEvents = EventBus.observe(UserSubscriptionLoadedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val subscriptionSubscription = subscriptionEvents.subscribe(SwitchCallback(
            6, LambdaDispatcher(2, this)))
        subscriptions.add(subscriptionSubscription)

        val serviceEvents = EventBus.observe(ServiceEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val serviceEventSubscription = serviceEvents.subscribe(PanelCallback(
            7, OnboardingDispatcher(6, this)))
        subscriptions.add(serviceEventSubscription)
    }

    // Remove service subscription statuses for services that are no longer known.
    fun removeStaleEntries() {
        val services: java.util.ArrayList<Service> = serviceManager.allServices
        val iterator: MutableIterator<MutableMap.MutableEntry<Service, BehaviorSubject<Resource<SubscriptionInfo>>>> =
            resultsByService.entries.iterator()
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // map.
        while (iterator.hasNext()) {
            val currentEntry = iterator.next()
            val service = currentEntry.key
            // Membership uses Service equality. A service missing from allServices loses its
            // subject, and the next refreshService creates a fresh Idle one.
            if (!services.contains(service)) {
                iterator.remove()
            }
        }
    }

    // Load the subscription status for the given service.
    fun refreshService(service: Service): BehaviorSubject<Resource<SubscriptionInfo>> {
        val resultSink: BehaviorSubject<Resource<SubscriptionInfo>> = getOrCreateResult(service)
        val currentResource: Resource<SubscriptionInfo>? = resultSink.value
        // Only a failed or idle status starts a request. A second call while the first is still
        // Loading returns the same subject and sends nothing.
        if (currentResource.isFailedOrIdle()) {
            val loadingResource = Resource.Loading<SubscriptionInfo>()
            // Loading is pushed before the request starts so current subscribers see it at once.
            resultSink.onNext(loadingResource)
            val apiSingle = ProfileRequests.getSubscriptionStatusAsync(service)
                .observeOn(AndroidSchedulers.mainThread())
            val successHandler = ServiceRemovalHandler(this, service, resultSink)
            val successCallback = CallbackAdapter(9, successHandler)
            val errorHandler = ErrorReporter(this, service, resultSink)
            val errorCallback = ConsumerLambda(3, errorHandler)
            val observer = ConsumerSingleObserver<Any?>(successCallback, errorCallback)
            // The observer is added before subscribing. doFinally deletes it after success, error
            // or dispose, and delete removes it without disposing it.
            subscriptions.add(observer)
            apiSingle.doFinally { subscriptions.delete(observer) }.subscribe(observer)
        }
        // The subject is returned at once, and the request's result arrives on it later.
        return resultSink
    }

    fun getOrCreateResult(service: Service): BehaviorSubject<Resource<SubscriptionInfo>> {
        var result: BehaviorSubject<Resource<SubscriptionInfo>>? = resultsByService.get(service)
        if (result == null) {
            // A new subject starts with an Idle(false) value, so the value of any subject created
            // here is never null.
            val idleResource = Resource.Idle<SubscriptionInfo>(false)
            result = BehaviorSubject.createDefault<Resource<SubscriptionInfo>>(idleResource)
            resultsByService.put(service, result)
        }
        return result
    }

    /**
     * Gives null for a null service and for a service with no entry. Unlike getOrCreateResult, it
     * never creates an entry.
     */
    fun getCachedResult(service: Service?): Resource<SubscriptionInfo>? {
        if (service != null) {
            val sink: BehaviorSubject<Resource<SubscriptionInfo>>? = resultsByService.get(service)
            if (sink != null) {
                return sink.value
            }
        }
        return null
    }

    /** The cached subscription status of the service (null when none is tracked yet). */
    fun getSubscription(service: Service?): Resource<SubscriptionInfo>? = getCachedResult(service)
}
