package app.modules;

/**
 * Built by its factory for the core component; it holds what it is handed: services.
 */
public final class ServicesClient {
    public final Object services;

    public ServicesClient(Object services) {
        this.services = services;
    }
}
