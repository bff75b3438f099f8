package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: services, requestParams.
 */
public final class ReaderService {
    public final Object services;
    public final Object requestParams;

    public ReaderService(Object services, Object requestParams) {
        this.services = services;
        this.requestParams = requestParams;
    }
}
