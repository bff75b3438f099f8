package provider;

public final class SettingsProvider implements javax.inject.Provider<ProfileMapper> {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final SettingsProvider INSTANCE = new SettingsProvider();
    }
    /**
     * Each call returns a new ProfileMapper; nothing is cached here.
     */
    @Override public final ProfileMapper get() {
        return new ProfileMapper();
    }
}
