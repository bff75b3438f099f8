package app.mappers;

import javax.inject.Provider;

/**
 * Builds a new SubscriptionMapper on every get().
 */
public final class SubscriptionMapperFactory implements Provider<SubscriptionMapper> {
    public static final class InstanceHolder {
        public static final SubscriptionMapperFactory INSTANCE = new SubscriptionMapperFactory();
    }

    public SubscriptionMapperFactory() {
    }

    @Override
    public SubscriptionMapper get() {
        return new SubscriptionMapper();
    }
}
