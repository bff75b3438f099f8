/*
 * Builds a new FavoritesRemoteDataSourceImpl on every get(), from a DownloadApi taken from the
 * first constructor argument and an OnlineTokenProvider taken from the ServiceProvider.
 */
package app.favorite;

import api.DownloadApi;

import app.catalog2.ServiceProvider;
import app.data.OnlineTokenProvider;

import javax.inject.Provider;

public final class FavoritesRemoteDataSourceFactory implements Provider {
    public final ServiceProvider contextProvider;
    public final Provider<DownloadApi> dataSourceProvider;

    public FavoritesRemoteDataSourceFactory(Provider provider, ServiceProvider serviceProvider) {
        this.dataSourceProvider = provider;
        this.contextProvider = serviceProvider;
    }

    @Override
    public final Object get() {
        DownloadApi downloadApi = this.dataSourceProvider.get();
        // Cast on each call; if the ServiceProvider yields some other type, get() throws
        // ClassCastException.
        OnlineTokenProvider onlineTokenProvider = (OnlineTokenProvider) this.contextProvider.get();
        return new FavoritesRemoteDataSourceImpl(downloadApi, onlineTokenProvider);
    }
}
