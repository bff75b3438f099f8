package puzzles.datasource;

import app.api.ApiService;
import app.catalog2.ServiceProvider;

/**
 * Each get() builds a new PuzzlesRemoteDataSource, and nothing is cached.
 */
public final class PuzzlesRemoteDataSourceProvider implements j00.d_2 {
    public final j00.d_2<ApiService> dataProvider;
    public final ck.e_2 apiClientProvider;

    public PuzzlesRemoteDataSourceProvider(j00.d_2 dataProvider, ck.e_2 apiClientProvider) {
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
