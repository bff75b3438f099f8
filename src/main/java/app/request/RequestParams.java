package app.request;

/**
 * Built by its factory for the core component; it holds what it is handed: settings.
 */
public final class RequestParams {
    public final Object settings;

    public RequestParams(Object settings) {
        this.settings = settings;
    }
}
