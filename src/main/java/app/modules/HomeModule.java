package app.modules;

/**
 * Built by its factory for the core component; it holds what it is handed: context.
 */
public final class HomeModule {
    public final Object context;

    public HomeModule(Object context) {
        this.context = context;
    }
}
