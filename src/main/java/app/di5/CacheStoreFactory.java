package app.di5;

import javax.inject.Provider;

/**
 * Builds a new CacheStore over the database helper on every get().
 */
public final class CacheStoreFactory implements Provider<CacheStore> {
    public final ContextHolder contextHolder;
    public final Provider<?> storeProvider;
    public final int kind;

    public CacheStoreFactory(ContextHolder contextHolder, Provider<?> storeProvider, int kind) {
        this.contextHolder = contextHolder;
        this.storeProvider = storeProvider;
        this.kind = kind;
    }

    @Override
    public CacheStore get() {
        return new CacheStore(storeProvider.get());
    }
}
