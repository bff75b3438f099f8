package app.categories

import app.bus.EventBus
import app.di5.AppContainer
import app.events.ServiceChangedEvent
import app.events.SubscriptionUpdatedEvent
import app.ui2.NetworkUtils
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.reactive.asFlow

/**
 * The access state the catalog, category and details screens follow, read from the app's own
 * state: the subscription updates posted on the event bus, the build's configuration, the
 * connectivity subject and the signed-in accounts. Each getter hands out a new cold flow.
 */
class CategoryAccessRepository : CategoryFlows {

    /** One emission for each subscription update the subscriptions cache posts. */
    override fun getAccessVersionChangedFlowValue(): Flow<SubscriptionUpdatedEvent> =
        EventBus.listen(SubscriptionUpdatedEvent::class.java).asFlow()

    /** Whether this build is a smart edition (a publisher's app over the main catalog and accounts). */
    override fun getIsHybridApplicationFlowValue(): Flow<Boolean> =
        flow { emit(AppContainer.getInstance().appConfiguration.appMode.isSmartEdition) }

    /** Whether the device is offline now, then at each connectivity change the network receiver reports. */
    override fun getIsOfflineFlowValue(): Flow<Boolean> =
        NetworkUtils.connectivityObserver.toFlowable(BackpressureStrategy.LATEST).asFlow()
            .map { connected -> !connected }
            .onStart { emit(NetworkUtils.isOffline()) }
            .distinctUntilChanged()

    /**
     * Whether the build mandates authorization while no registered account is signed in; read
     * again at each change of the services (sign-in and sign-out).
     */
    override fun getIsLoginRequiredFlowValue(): Flow<Boolean> =
        EventBus.listen(ServiceChangedEvent::class.java).asFlow()
            .map { isLoginRequired() }
            .onStart { emit(isLoginRequired()) }
            .distinctUntilChanged()

    private fun isLoginRequired(): Boolean {
        val container = AppContainer.getInstance()
        return container.appConfiguration.oemBuildParams.mandatoryAuthorization && !container.getServiceManager().isSignedIn
    }
}
