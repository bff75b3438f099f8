package provider;

public final class SettingsProvider implements javax.inject.Provider {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final SettingsProvider INSTANCE = new SettingsProvider();
    }
    /**
     * Each call returns a new MediaUrls; nothing is cached here.
     */
    @Override public final Object get() {
        return new MediaUrls();
    }
}
