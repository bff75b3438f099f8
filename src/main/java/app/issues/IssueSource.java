package app.issues;

/**
 * Built by its factory for the core component; it holds what it is handed: appConfig, readerService, preferenceStore, services.
 */
public final class IssueSource {
    public final Object appConfig;
    public final Object readerService;
    public final Object preferenceStore;
    public final Object services;

    public IssueSource(Object appConfig, Object readerService, Object preferenceStore, Object services) {
        this.appConfig = appConfig;
        this.readerService = readerService;
        this.preferenceStore = preferenceStore;
        this.services = services;
    }
}
