/*
 * Injection provider that builds a new PuzzlesRemoteDataSource on every get call, passing in the
 * current values of its two providers.
 */
package puzzles.datasource;

import app.api.ApiService;
import app.data.OnlineTokenProvider;

public final class PuzzlesRemoteDataSourceProvider implements javax.inject.Provider {
    /**
     * Supplies the ApiService passed as the data source's first argument.
     */
    public final javax.inject.Provider<ApiService> dataProvider;
    /**
     * Untyped, so its value is checked only by the cast inside get.
     */
    public final javax.inject.Provider apiClientProvider;

    public PuzzlesRemoteDataSourceProvider(javax.inject.Provider dataProvider, javax.inject.Provider apiClientProvider) {
        this.dataProvider = dataProvider;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public final Object get() {
        // The casts fail unless the providers yield ApiService and OnlineTokenProvider.
        return new PuzzlesRemoteDataSource(
                this.dataProvider.get(),
                (OnlineTokenProvider) this.apiClientProvider.get()
        );
    }
}
