package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: context, services.
 */
public final class HomeService {
    public final Object context;
    public final Object services;

    public HomeService(Object context, Object services) {
        this.context = context;
        this.services = services;
    }
}
