package app.subscriptions2;

import io.reactivex.Single;

import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscriptionCache {

    public final ConcurrentHashMap<Long, Single<List<Subscription>>> cache = new ConcurrentHashMap<>();
}
