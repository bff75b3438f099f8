package provider;

public final class InstanceProvider implements javax.inject.Provider<SubscriptionResponseMapper> {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final InstanceProvider INSTANCE = new InstanceProvider();
    }
    /**
     * Each call builds a new SubscriptionResponseMapper; only the provider is shared.
     */
    @Override public final SubscriptionResponseMapper get() {
        return new SubscriptionResponseMapper();
    }
}
