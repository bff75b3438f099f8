/*
 * Provider that builds a new NewspaperPrefetcher on each get, drawing its NewspaperDao,
 * MyLibraryCatalog and ReaderSettings from three injected providers at that moment.
 */
package app.prefetch;

import app.database.NewspaperDao;

import app.device.ReaderSettings;

import app.library.MyLibraryCatalog;

public final class PreviewFactory implements javax.inject.Provider {
    public final javax.inject.Provider<NewspaperDao> provider;
    public final javax.inject.Provider<MyLibraryCatalog> provider2;
    public final javax.inject.Provider<ReaderSettings> provider3;

    public PreviewFactory(javax.inject.Provider<NewspaperDao> provider, javax.inject.Provider<MyLibraryCatalog> provider2, javax.inject.Provider<ReaderSettings> provider3) {
        this.provider = provider;
        this.provider2 = provider2;
        this.provider3 = provider3;
    }

    @Override
    public final Object get() {
        // The dependencies are fetched in constructor order; whether they are shared is up to
        // their providers.
        return new NewspaperPrefetcher(provider.get(), provider2.get(), provider3.get());
    }
}
