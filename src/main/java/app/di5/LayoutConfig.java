package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: context.
 */
public final class LayoutConfig {
    public final Object context;

    public LayoutConfig(Object context) {
        this.context = context;
    }
}
