/*
 * Dependency provider that builds a new FeaturedRemoteDataSourceImpl on every get, from a
 * SearchApi and an OnlineTokenProvider taken from its two inner providers.
 */
package app.featured;

import api.SearchApi;
import app.data.OnlineTokenProvider;
import javax.inject.Provider;
import app.catalog2.ServiceProvider;

public final class FeaturedDataSourceFactory implements Provider {
    public final Provider<SearchApi> sourceProvider;
    public final ServiceProvider dispatcherProvider;

    public FeaturedDataSourceFactory(Provider source,
                                     ServiceProvider dispatcher) {
        this.sourceProvider = source;
        this.dispatcherProvider = dispatcher;
    }

    @Override
    public final Object get() {
        SearchApi source = this.sourceProvider.get();
        // The service provider's value is cast to OnlineTokenProvider, so any other type ends in a
        // ClassCastException here.
        OnlineTokenProvider dispatcher = (OnlineTokenProvider) this.dispatcherProvider.get();
        return new FeaturedRemoteDataSourceImpl(source, dispatcher);
    }
}
