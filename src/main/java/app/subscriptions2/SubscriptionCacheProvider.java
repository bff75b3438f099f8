package app.subscriptions2;

import javax.inject.Provider;

public final class SubscriptionCacheProvider implements Provider {

    public static final class SubscriptionCacheHolder {
        public static final SubscriptionCacheProvider INSTANCE = new SubscriptionCacheProvider();
    }

    @Override
    public final Object get() {
        return new SubscriptionCache();
    }
}
