package provider;

public final class InstanceProvider implements javax.inject.Provider {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final InstanceProvider INSTANCE = new InstanceProvider();
    }
    /**
     * Each call builds a new BookViewModel; only the provider is shared.
     */
    @Override public final Object get() {
        return new BookViewModel();
    }
}
