package provider;

public final class ReaderProvider implements javax.inject.Provider {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final ReaderProvider INSTANCE = new ReaderProvider();
    }
    /**
     * Each call returns a new RegistrationFragment; nothing is cached here.
     */
    @Override public final Object get() {
        return new RegistrationFragment();
    }
}
