package app.content;

import app.di5.ContextHolder;

/**
 * Holds what its factory hands it: contextHolder, databaseHelper.
 */
public final class ContentLoader {
    public final ContextHolder contextHolder;
    public final Object databaseHelper;

    public ContentLoader(ContextHolder contextHolder, Object databaseHelper) {
        this.contextHolder = contextHolder;
        this.databaseHelper = databaseHelper;
    }
}
