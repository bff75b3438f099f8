package app.remote;

import app.headers.HeaderStore;
import app.http.RequestHelper;
import javax.inject.Provider;

/**
 * Builds a new RemoteCatalogService on every get() from the values its providers give at that call.
 */
public final class RemoteCatalogServiceFactory implements Provider<RemoteCatalogService> {
    public final Provider<?> requestHelperProvider;
    public final Provider<?> headerStoreProvider;

    public RemoteCatalogServiceFactory(Provider<?> requestHelperProvider, Provider<?> headerStoreProvider) {
        this.requestHelperProvider = requestHelperProvider;
        this.headerStoreProvider = headerStoreProvider;
    }

    @Override
    public RemoteCatalogService get() {
        return new RemoteCatalogService((RequestHelper) requestHelperProvider.get(), (HeaderStore) headerStoreProvider.get());
    }
}
