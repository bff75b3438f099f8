package app.modules;

import app.content.ContentCache;
import javax.inject.Provider;

/**
 * Builds a new ContentCache on every get() from the values its providers give at that call.
 */
public final class ContentCacheFactory implements Provider<ContentCache> {
    public final Provider<?> databaseHelperProvider;

    public ContentCacheFactory(Provider<?> databaseHelperProvider) {
        this.databaseHelperProvider = databaseHelperProvider;
    }

    @Override
    public ContentCache get() {
        return new ContentCache(databaseHelperProvider.get());
    }
}
