package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: apiConfig.
 */
public final class ApiClient {
    public final Object apiConfig;

    public ApiClient(Object apiConfig) {
        this.apiConfig = apiConfig;
    }
}
