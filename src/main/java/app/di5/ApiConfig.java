package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: context, gson.
 */
public final class ApiConfig {
    public final Object context;
    public final Object gson;

    public ApiConfig(Object context, Object gson) {
        this.context = context;
        this.gson = gson;
    }
}
