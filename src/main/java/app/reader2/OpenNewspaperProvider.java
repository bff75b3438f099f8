/*
 * Injection provider that constructs BookLicenseController instances from a CatalogRepository
 * provider and the PressReader core provider.
 */
package app.reader2;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.catalog4.CatalogRepository;
import app.di5.ServiceContainer;

/**
 * Every get() builds a new BookLicenseController from fresh provider lookups. Nothing is cached here.
 */
public final class OpenNewspaperProvider implements javax.inject.Provider {
    public final ServiceContainer.PressReaderProvider coreProvider;
    public final javax.inject.Provider<CatalogRepository> provider;

    public OpenNewspaperProvider(
            final javax.inject.Provider<CatalogRepository> provider,
            final ServiceContainer.PressReaderProvider coreProvider
    ) {
        this.provider = provider;
        this.coreProvider = coreProvider;
    }

    @Override
    public Object get() {
        // The dependencies are fetched in constructor argument order: the repository first, then
        // the core provider's value.
        return new BookLicenseController(
                provider.get(),
                coreProvider.get()
        );
    }
}
