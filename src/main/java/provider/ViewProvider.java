package provider;

public final class ViewProvider implements javax.inject.Provider<SparseArrayMapper> {
    /**
     * Holder class defers creating the shared provider until first use.
     */
    public static final class InstanceHolder {
        public static final ViewProvider INSTANCE = new ViewProvider();
    }
    /**
     * Each call returns a new SparseArrayMapper; nothing is cached here.
     */
    @Override public final SparseArrayMapper get() {
        return new SparseArrayMapper();
    }
}
