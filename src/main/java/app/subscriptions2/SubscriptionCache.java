package app.subscriptions2;

import rx.BookSingle;

import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscriptionCache {

    public final ConcurrentHashMap<Long, BookSingle<List<Subscription>>> cache = new ConcurrentHashMap<>();
}
