package app.reader2;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.catalog4.CatalogRepository;
import app.di5.ServiceContainer;

/**
 * Every get() builds a new IssueSyncer from fresh provider lookups. Nothing is cached here.
 */
public final class OpenNewspaperProvider implements j00.d_2 {
    public final ServiceContainer.PressReaderProvider coreProvider;
    public final j00.d_2<CatalogRepository> provider;

    public OpenNewspaperProvider(
            final j00.d_2<CatalogRepository> provider,
            final ServiceContainer.PressReaderProvider coreProvider
    ) {
        this.provider = provider;
        this.coreProvider = coreProvider;
    }

    @Override
    public Object get() {
        return new IssueSyncer(
                provider.get(),
                (ServicesCache) coreProvider.get()
        );
    }
}
