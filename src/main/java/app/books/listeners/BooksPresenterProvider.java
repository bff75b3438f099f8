/*
 * Builds a BookDetailsViewModel from four injected sources: a catalog repository, a book license
 * controller, an analytics tracker and the use cases object. Each call to get() creates a new view
 * model and asks every provider for its value at that moment.
 */
package app.books.listeners;

import com.evsanor.pressreader.android.books.BookDetailsViewModel;

import app.analytics3.CompositeAnalyticsTracker;
import app.catalog4.CatalogRepository;
import app.di5.ServiceContainer;
import app.reader2.BookLicenseController;
import app.reader2.OpenNewspaperProvider;

import co.DalraVanUseCases;
import co.DalraVanUseCasesProvider;

import javax.inject.Provider;

public final class BooksPresenterProvider implements Provider {
    public final Provider<CatalogRepository> catalogRepositoryProvider;
    public final OpenNewspaperProvider openNewspaperProvider;
    public final ServiceContainer.ConfigProvider configProvider;
    public final DalraVanUseCasesProvider dalraVanUseCasesProvider;

    /**
     * The first provider is stored untyped and only read as a CatalogRepository.
     */
    public BooksPresenterProvider(Provider provider, OpenNewspaperProvider openNewspaperProvider, ServiceContainer.ConfigProvider configProvider, DalraVanUseCasesProvider dalraVanUseCasesProvider) {
        this.catalogRepositoryProvider = provider;
        this.openNewspaperProvider = openNewspaperProvider;
        this.configProvider = configProvider;
        this.dalraVanUseCasesProvider = dalraVanUseCasesProvider;
    }

    @Override // inject.Provider
    public final Object get() {
        // The openNewspaperProvider result is cast to BookLicenseController and the configProvider
        // result to CompositeAnalyticsTracker. A provider returning another type makes get() throw
        // ClassCastException.
        return new BookDetailsViewModel((CatalogRepository) this.catalogRepositoryProvider.get(), (BookLicenseController) this.openNewspaperProvider.get(), (CompositeAnalyticsTracker) this.configProvider.get(), (DalraVanUseCases) this.dalraVanUseCasesProvider.get());
    }
}
