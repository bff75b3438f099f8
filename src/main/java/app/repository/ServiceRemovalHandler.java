/*
 * Callback that publishes a new subscription info for one service, but only while the owning cache
 * still tracks that service.
 */
package app.repository;

import io.reactivex.subjects.BehaviorSubject;
import app.bus.EventBus;
import app.events.SubscriptionUpdatedEvent;
import app.ui2.Resource;
import app.ui2.SubscriptionInfo;
import com.evsanor.pressreader.android.core.Service;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServiceRemovalHandler implements Function1<SubscriptionInfo, Unit> {
    public final BehaviorSubject<Resource<SubscriptionInfo>> $eventSubject;
    public final Service $service;
    public final ServiceResultCache owner;

    public ServiceRemovalHandler(ServiceResultCache serviceResultCache, Service service, BehaviorSubject<Resource<SubscriptionInfo>> eventSubject) {
        this.owner = serviceResultCache;
        this.$service = service;
        this.$eventSubject = eventSubject;
    }

    @Override
    public final Unit invoke(SubscriptionInfo subscriptionInfo) {
        // If the service is no longer in the owner's results, the info is dropped. In that case
        // neither the subject nor the event bus hears about it.
        if (this.owner.getResultsByService().containsKey(this.$service)) {
            // Subscribers get the info as a Success resource, and then a SubscriptionUpdatedEvent
            // is posted to the global bus.
            this.$eventSubject.onNext(new Resource.Success(subscriptionInfo, false));
            EventBus.instance.post(new SubscriptionUpdatedEvent());
        }
        return Unit.INSTANCE;
    }
}
