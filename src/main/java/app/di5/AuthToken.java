package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: appConfig.
 */
public final class AuthToken {
    public final Object appConfig;

    public AuthToken(Object appConfig) {
        this.appConfig = appConfig;
    }
}
