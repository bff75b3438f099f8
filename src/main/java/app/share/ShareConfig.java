package app.share;

/**
 * Built by its factory for the core component; it holds what it is handed: appConfig.
 */
public final class ShareConfig {
    public final Object appConfig;

    public ShareConfig(Object appConfig) {
        this.appConfig = appConfig;
    }
}
