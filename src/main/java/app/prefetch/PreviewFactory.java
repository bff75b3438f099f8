package app.prefetch;

import app.database.NewspaperDao;

import app.device.ReaderSettings;

import app.library.MyLibraryCatalog;

/**
 * Builds a Preview from three injected dependency sources.
 */
public final class PreviewFactory implements j00.d_2 {
    public final j00.d_2<NewspaperDao> provider;
    public final j00.d_2<MyLibraryCatalog> provider2;
    public final j00.d_2<ReaderSettings> provider3;

    public PreviewFactory(j00.d_2<NewspaperDao> provider, j00.d_2<MyLibraryCatalog> provider2, j00.d_2<ReaderSettings> provider3) {
        this.provider = provider;
        this.provider2 = provider2;
        this.provider3 = provider3;
    }

    @Override
    public final Object get() {
        // All three dependencies are fetched on every call, so each get builds a new Preview.
        return new NewspaperPrefetcher(provider.get(), provider2.get(), provider3.get());
    }
}
