package puzzles.datasource;

import app.api.ApiService;
import app.catalog2.ServiceProvider;

/**
 * Each get() builds a new PuzzlesRemoteDataSource, and nothing is cached.
 */
public final class PuzzlesRemoteDataSourceProvider implements javax.inject.Provider {
    public final javax.inject.Provider<ApiService> dataProvider;
    public final ck.e_2 apiClientProvider;

    public PuzzlesRemoteDataSourceProvider(javax.inject.Provider dataProvider, ck.e_2 apiClientProvider) {
        this.dataProvider = dataProvider;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public final Object get() {
        // The casts fail unless the providers yield ApiService and ServiceProvider.
        return new PuzzlesRemoteDataSource(
                (ApiService) this.dataProvider.get(),
                (ServiceProvider) this.apiClientProvider.get()
        );
    }
}
