package app.sync;

/**
 * Built by its factory for the core component; it holds what it is handed: accountStore, proxyService, appConfig, librarySync.
 */
public final class SyncScheduler {
    public final Object accountStore;
    public final Object proxyService;
    public final Object appConfig;
    public final Object librarySync;

    public SyncScheduler(Object accountStore, Object proxyService, Object appConfig, Object librarySync) {
        this.accountStore = accountStore;
        this.proxyService = proxyService;
        this.appConfig = appConfig;
        this.librarySync = librarySync;
    }
}
