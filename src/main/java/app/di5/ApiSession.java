package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: contentLoader.
 */
public final class ApiSession {
    public final Object contentLoader;

    public ApiSession(Object contentLoader) {
        this.contentLoader = contentLoader;
    }
}
