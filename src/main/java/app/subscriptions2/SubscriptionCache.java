package app.subscriptions2;

import io.reactivex.Single;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscriptionCache {

    public final ConcurrentHashMap<Long, Single<List<Subscription>>> cache = new ConcurrentHashMap<>();

    /**
     * Drops the plans cached for the service (they are filed under its modified time).
     */
    public void clearSubscriptions(Service service) {
        cache.remove(service.getModifiedTime());
    }
}
