package radio;

import app.catalog7.CatalogClient;
import app.deps.ReadingDependencies;
import app.issue.RadioFetcher;
import app.random.SeededRandom;

import javax.inject.Provider;

/**
 * Builds the issue radio's fetcher on the catalog client and the reading dependencies its
 * providers give (FeatureGraph keeps the one it builds).
 */
public final class RadioFetcherProvider implements Provider<RadioFetcher> {
    public final SeededRandom seededRandom;
    public final Provider<?> clientProvider;
    public final Provider<ReadingDependencies> dependenciesProvider;

    public RadioFetcherProvider(SeededRandom seededRandom, Provider<?> clientProvider, Provider<ReadingDependencies> dependenciesProvider) {
        this.seededRandom = seededRandom;
        this.clientProvider = clientProvider;
        this.dependenciesProvider = dependenciesProvider;
    }

    @Override
    public RadioFetcher get() {
        return new RadioFetcher((CatalogClient) clientProvider.get(), dependenciesProvider.get());
    }
}
