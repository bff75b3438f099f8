/*
 * Builds a new MyLibraryViewModel on every get call. It pulls one value from each of seven
 * injected providers and casts the untyped ones to the constructor's parameter types. The provider
 * held as billingProvider supplies the AppConfig.FeatureFlags argument, and presenterFactory
 * supplies the BooksRepositoryProvider.
 */
package app.library3;

import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

import app.books.library.BooksRepositoryHolder;
import app.books.library.BooksRepositoryProvider;
import app.books.library.LibraryDependencies;
import app.catalog4.CatalogRepository;
import app.device.AppConfig;
import app.library.MyLibraryCatalog;

import javax.inject.Provider;

public final class DependencyFactory implements Provider {
    public final Provider bundleProvider;
    public final Provider billingProvider;
    public final Provider booksHolderProvider;
    public final Provider<LibraryDependencies> dependenciesProvider;
    public final Provider presenterFactory;
    public final Provider provider;
    public final Provider<CatalogRepository> repository;

    /**
     * The parameter order matches the argument order used in get: catalog, repository, books
     * holder, books repository provider, dependencies, feature flags, bundle sync manager.
     * Swapping two untyped providers still compiles but fails with ClassCastException in get.
     */
    public DependencyFactory(Provider provider, Provider repository, Provider booksHolderProvider, Provider presenterFactory, Provider dependenciesProvider, Provider billingProvider, Provider bundleProvider) {
        this.provider = provider;
        this.repository = repository;
        this.booksHolderProvider = booksHolderProvider;
        this.presenterFactory = presenterFactory;
        this.dependenciesProvider = dependenciesProvider;
        this.billingProvider = billingProvider;
        this.bundleProvider = bundleProvider;
    }

    @Override // inject.Provider
    public final Object get() {
        // Every provider is queried again on each call, and nothing is cached here. A provider
        // returning the wrong type throws ClassCastException at its cast.
        return new MyLibraryViewModel((MyLibraryCatalog) this.provider.get(), this.repository.get(), (BooksRepositoryHolder) this.booksHolderProvider.get(), (BooksRepositoryProvider) this.presenterFactory.get(), this.dependenciesProvider.get(), (AppConfig.FeatureFlags) this.billingProvider.get(), (BundleSyncManager) this.bundleProvider.get());
    }
}
