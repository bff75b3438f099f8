package app.content;

/**
 * Holds what its factory hands it: databaseHelper.
 */
public final class ContentCache {
    public final Object databaseHelper;

    public ContentCache(Object databaseHelper) {
        this.databaseHelper = databaseHelper;
    }
}
