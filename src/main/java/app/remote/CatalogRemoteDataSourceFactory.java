package app.remote;

import api.CategoryApi;
import app.catalog.data.CatalogRemoteDataSource;
import app.catalog.data.PublicationsCatalogRemoteDataSourceImpl;
import app.data.OnlineTokenProvider;
import javax.inject.Provider;

/**
 * Builds the catalog's remote data source from the category API and the online-services token
 * provider on every get().
 */
public final class CatalogRemoteDataSourceFactory implements Provider<CatalogRemoteDataSource> {
    public final Provider<?> categoryApiProvider;
    public final Provider<?> tokenProvider;

    public CatalogRemoteDataSourceFactory(Provider<?> categoryApiProvider, Provider<?> tokenProvider) {
        this.categoryApiProvider = categoryApiProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public CatalogRemoteDataSource get() {
        return new PublicationsCatalogRemoteDataSourceImpl((CategoryApi) categoryApiProvider.get(), (OnlineTokenProvider) tokenProvider.get());
    }
}
