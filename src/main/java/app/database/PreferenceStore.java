package app.database;

/**
 * Built by its factory for the core component; it holds what it is handed: context.
 */
public final class PreferenceStore {
    public final Object context;

    public PreferenceStore(Object context) {
        this.context = context;
    }
}
