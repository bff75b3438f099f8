/*
 * Dependency-injection provider that assembles a PublicationsCategoryViewModel. On every get call,
 * each of the nine injected providers is asked for one constructor argument, and a new
 * PublicationListMapper is created alongside them. Each get therefore returns a new view model
 * built from whatever instances those providers hand out at that moment.
 */
package app.category;

import app.catalog2.CatalogDependencyProvider;
import app.catalog2.CatalogProvider;
import app.catalog2.CatalogRepositories;
import app.catalog2.CatalogRepositoryHolder;
import app.catalog2.HotzoneHolder;
import app.catalog2.PublicationsCatalogUseCase;
import app.catalog2.RadioProvider;
import app.categories.CategoryFlows;
import app.dalravan.DalraVanProvider;
import app.config.LibraryItemStatusResolver;
import app.config.RemoteConfigProvider;
import app.di.AppComponent;
import app.di.CatalogRepositoryFactory;
import app.providers2.EditTextSpinnerListenerProvider;
import app.providers2.PublicationListMapper;
import app.providers2.PublicationMapper;
import app.puzzles.CompositeProvider;
import com.evsanor.pressreader.android.core.ServicesCache;

public final class CategoryViewModelProvider implements javax.inject.Provider {
    /**
     * What each provider yields is fixed by the casts in get. This one supplies the
     * PublicationsCatalogUseCase, config the CatalogRepositories, analytics the
     * CatalogRepositoryHolder, repository the LibraryItemStatusResolver, tracker the
     * PublicationMapper, userProvider the DalraVanProvider, prefs the HotzoneHolder and session
     * the ServicesCache.
     */
    public final CatalogRepositoryFactory cache;
    public final CatalogProvider config;
    public final CatalogDependencyProvider analytics;
    public final RemoteConfigProvider repository;
    public final javax.inject.Provider<CategoryFlows> subscriptions;
    public final EditTextSpinnerListenerProvider tracker;
    public final CompositeProvider userProvider;
    public final RadioProvider prefs;
    public final AppComponent.CoreProvider session;

    public CategoryViewModelProvider(CatalogRepositoryFactory catalogRepositoryFactory, CatalogProvider catalogProvider, CatalogDependencyProvider catalogDependencyProvider, RemoteConfigProvider remoteConfigProvider, javax.inject.Provider provider, EditTextSpinnerListenerProvider editTextSpinnerListenerProvider, CompositeProvider compositeProvider, RadioProvider radioProvider, AppComponent.CoreProvider coreProvider) {
        this.cache = catalogRepositoryFactory;
        this.config = catalogProvider;
        this.analytics = catalogDependencyProvider;
        this.repository = remoteConfigProvider;
        this.subscriptions = provider;
        this.tracker = editTextSpinnerListenerProvider;
        this.userProvider = compositeProvider;
        this.prefs = radioProvider;
        this.session = coreProvider;
    }

    @Override
    public final Object get() {
        // Arguments are positional and must follow the view model constructor's order. A provider
        // that returns the wrong type fails here with a ClassCastException.
        return new PublicationsCategoryViewModel((PublicationsCatalogUseCase) this.cache.get(), (CatalogRepositories) this.config.get(), (CatalogRepositoryHolder) this.analytics.get(), (LibraryItemStatusResolver) this.repository.get(), this.subscriptions.get(), (PublicationMapper) this.tracker.get(), new PublicationListMapper(), (DalraVanProvider) this.userProvider.get(), (HotzoneHolder) this.prefs.get(), (ServicesCache) this.session.get());
    }
}
