package provider;

public final class ReaderProvider implements javax.inject.Provider<UpdateCcDataMapper> {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final ReaderProvider INSTANCE = new ReaderProvider();
    }
    /**
     * Each call returns a new UpdateCcDataMapper; nothing is cached here.
     */
    @Override public final UpdateCcDataMapper get() {
        return new UpdateCcDataMapper();
    }
}
