package app.request;

/**
 * Built by its factory for the core component; it holds what it is handed: services.
 */
public final class RequestLog {
    public final Object services;

    public RequestLog(Object services) {
        this.services = services;
    }
}
