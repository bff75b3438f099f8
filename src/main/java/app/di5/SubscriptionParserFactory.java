package app.di5;

import javax.inject.Provider;

/**
 * Builds a new SubscriptionParser on every get().
 */
public final class SubscriptionParserFactory implements Provider<SubscriptionParser> {
    public static final class InstanceHolder {
        public static final SubscriptionParserFactory INSTANCE = new SubscriptionParserFactory();
    }

    public SubscriptionParserFactory() {
    }

    @Override
    public SubscriptionParser get() {
        return new SubscriptionParser();
    }
}
