package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: shareConfig, contentRepository, analyticsTracker.
 */
public final class SearchService {
    public final Object shareConfig;
    public final Object contentRepository;
    public final Object analyticsTracker;

    public SearchService(Object shareConfig, Object contentRepository, Object analyticsTracker) {
        this.shareConfig = shareConfig;
        this.contentRepository = contentRepository;
        this.analyticsTracker = analyticsTracker;
    }
}
