package app.di5;

/**
 * Built by its factory for the core component; it holds what it is handed: databaseHelper.
 */
public final class CacheStore {
    public final Object databaseHelper;

    public CacheStore(Object databaseHelper) {
        this.databaseHelper = databaseHelper;
    }
}
