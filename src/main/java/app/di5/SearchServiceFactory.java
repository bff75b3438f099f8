package app.di5;

import javax.inject.Provider;

/**
 * Builds a new SearchService on every get().
 */
public final class SearchServiceFactory implements Provider<SearchService> {
    public final Provider<?> shareProvider;
    public final Provider<?> contentRepositoryProvider;
    public final Provider<?> analyticsTrackerProvider;

    public SearchServiceFactory(Provider<?> shareProvider, Provider<?> contentRepositoryProvider, Provider<?> analyticsTrackerProvider) {
        this.shareProvider = shareProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public SearchService get() {
        return new SearchService(shareProvider.get(), contentRepositoryProvider.get(), analyticsTrackerProvider.get());
    }
}
