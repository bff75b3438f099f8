package app.catalogs;

import javax.inject.Provider;

/**
 * Builds a new BundleCatalogs holder on every get().
 */
public final class BundleCatalogFactory implements Provider<BundleCatalogs> {
    public final Provider<?> contextProvider;
    public final Provider<?> homeFeedProvider;

    public BundleCatalogFactory(Provider<?> contextProvider, Provider<?> homeFeedProvider) {
        this.contextProvider = contextProvider;
        this.homeFeedProvider = homeFeedProvider;
    }

    @Override
    public BundleCatalogs get() {
        return new BundleCatalogs(contextProvider.get(), homeFeedProvider.get());
    }
}
