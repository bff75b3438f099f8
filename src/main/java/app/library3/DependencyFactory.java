package app.library3;

import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

import app.books.library.BooksRepositoryHolder;
import app.books.library.BooksRepositoryProvider;
import books.BooksRepositoryProviderFactory;
import app.books.library.LibraryDependencies;
import app.catalog4.CatalogRepository;
import core.CoreComponent;
import io.BooksRepositoryHolderProvider;
import libraryitems.BillingManager;
import app.library.MyLibraryCatalog;
import mylibrarymodel.MyLibraryCatalogProvider;

import javax.inject.Provider;

/**
 * Builds a MyLibraryViewModel each time get() is called. Every dependency is requested from its
 * provider at that moment, not when the factory is built.
 */
public final class DependencyFactory implements Provider {
    public final CoreComponent.BundleProvider bundleProvider;
    public final CoreComponent.BillingProvider billingProvider;
    public final BooksRepositoryHolderProvider booksHolderProvider;
    public final Provider<LibraryDependencies> dependenciesProvider;
    public final BooksRepositoryProviderFactory presenterFactory;
    public final MyLibraryCatalogProvider provider;
    public final Provider<CatalogRepository> repository;

    public DependencyFactory(MyLibraryCatalogProvider provider, Provider repository, BooksRepositoryHolderProvider booksHolderProvider, BooksRepositoryProviderFactory presenterFactory, Provider dependenciesProvider, CoreComponent.BillingProvider billingProvider, CoreComponent.BundleProvider bundleProvider) {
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
        // The argument order must match the MyLibraryViewModel constructor. Each cast assumes its
        // provider yields that type; any other type throws ClassCastException.
        return new MyLibraryViewModel((MyLibraryCatalog) this.provider.get(), this.repository.get(), (BooksRepositoryHolder) this.booksHolderProvider.get(), (BooksRepositoryProvider) this.presenterFactory.get(), this.dependenciesProvider.get(), (BillingManager) this.billingProvider.get(), (BundleSyncManager) this.bundleProvider.get());
    }
}
