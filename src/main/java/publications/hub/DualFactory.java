/*
 * Injection provider that builds one of two objects, depending on which constructor was used. The
 * first constructor sets kind 0, and get() then returns a PublicationsListViewModel. The second
 * sets kind 1, and get() returns a CatalogRootDataRepository. Both kinds share the same six
 * provider fields, so what each field supplies depends on the kind. Every get() call pulls fresh
 * values from the providers and builds a new object.
 */
package publications.hub;

import app.article3.ProviderFactory;
import app.catalog.cache.PublicationsSearchViewModel2;
import app.catalog.data.CatalogLocalDataSource;
import app.catalog.data.CatalogRemoteDataSource;
import app.catalog.data.CatalogResourcesRemoteDataSource;
import app.catalog4.CatalogRepository;
import app.catalog8.CatalogRootDataRepository;
import app.device.AppConfig;
import app.di5.ServiceContainer;
import app.featured2.FeaturedContentRepository;
import app.mapping.BookDetailsMapper;
import app.remote.CatalogRemoteDataSourceFactory;
import app.storage.CatalogLocalDataSourceFactory;
import app.ui2.ResourceStrings;
import catalog.CatalogResourcesMapper;
import catalog.categories.CatalogRootItemCategoryLocalDtoMapper;
import catalog.publications.PublicationItemLocalDtoMapper;
import co.DalraVanUseCases;
import co.DalraVanUseCasesProvider;

public final class DualFactory implements javax.inject.Provider {

    /**
     * Both kinds reuse these six providers; the constructors show which dependency each one
     * carries for each kind.
     */
    public final javax.inject.Provider userProvider;
    public final javax.inject.Provider contextProvider;
    public final javax.inject.Provider cacheProvider;
    public final javax.inject.Provider trackerProvider;
    // Selects which object get() builds
    public final int kind;
    public final javax.inject.Provider sessionProvider;
    public final javax.inject.Provider appConfigProvider;

    /**
     * For kind 0 the arguments are kept in the order the view model's constructor takes them, and
     * get() casts each provider's value to the matching parameter type.
     */
    public DualFactory(
        javax.inject.Provider userProvider,
        ServiceContainer.SettingsProvider contextProvider,
        DalraVanUseCasesProvider cacheProvider,
        ProviderFactory trackerProvider,
        javax.inject.Provider<FeaturedContentRepository> sessionProvider,
        ServiceContainer.CatalogProvider appConfigProvider
    ) {
        this.kind = 0;
        this.userProvider = userProvider;
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.trackerProvider = trackerProvider;
        this.sessionProvider = sessionProvider;
        this.appConfigProvider = appConfigProvider;
    }

    /**
     * Kind 1 stores the remote data source provider in sessionProvider, the local one in
     * contextProvider, the resources source in userProvider, the resources mapper in
     * cacheProvider, the book details mapper in trackerProvider and the resource strings in
     * appConfigProvider; get() reads them back from the same fields.
     */
    public DualFactory(
        CatalogRemoteDataSourceFactory remoteDataSourceProvider,
        CatalogLocalDataSourceFactory localDataSourceProvider,
        javax.inject.Provider resourcesDataSourceProvider,
        javax.inject.Provider resourcesMapperProvider,
        javax.inject.Provider bookDetailsMapperProvider,
        javax.inject.Provider resourceStringsProvider
    ) {
        this.kind = 1;
        this.sessionProvider = remoteDataSourceProvider;
        this.contextProvider = localDataSourceProvider;
        this.userProvider = resourcesDataSourceProvider;
        this.cacheProvider = resourcesMapperProvider;
        this.trackerProvider = bookDetailsMapperProvider;
        this.appConfigProvider = resourceStringsProvider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // A provider value of the wrong type fails with ClassCastException here, when
                // get() runs, not when the factory is built.
                return new PublicationsListViewModel(
                        (CatalogRepository) userProvider.get(),
                        (ResourceStrings) contextProvider.get(),
                        (DalraVanUseCases) cacheProvider.get(),
                        (PublicationsSearchViewModel2) trackerProvider.get(),
                        (FeaturedContentRepository) sessionProvider.get(),
                        (AppConfig) appConfigProvider.get()
                );
            default:
                // The two local DTO mappers are created new on each call rather than taken from a
                // provider.
                return new CatalogRootDataRepository(
                        (CatalogRemoteDataSource) sessionProvider.get(),
                        (CatalogLocalDataSource) contextProvider.get(),
                        (CatalogResourcesRemoteDataSource) userProvider.get(),
                        (CatalogResourcesMapper) cacheProvider.get(),
                        (BookDetailsMapper) trackerProvider.get(),
                        new PublicationItemLocalDtoMapper(),
                        new CatalogRootItemCategoryLocalDtoMapper(),
                        (ResourceStrings) appConfigProvider.get()
                );
        }
    }
}
