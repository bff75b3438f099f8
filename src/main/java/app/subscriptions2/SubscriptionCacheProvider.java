/*
 * Provider that builds a new, empty SubscriptionCache on every get, so nothing is shared unless
 * callers keep the result. The holder exposes one provider instance.
 */
package app.subscriptions2;

import javax.inject.Provider;

public final class SubscriptionCacheProvider implements Provider<SubscriptionCache> {

    public static final class SubscriptionCacheHolder {
        public static final SubscriptionCacheProvider INSTANCE = new SubscriptionCacheProvider();
    }

    @Override
    public final SubscriptionCache get() {
        return new SubscriptionCache();
    }
}
