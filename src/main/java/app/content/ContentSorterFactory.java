package app.content;

import javax.inject.Provider;

/**
 * Builds a new ContentSorter on every get().
 */
public final class ContentSorterFactory implements Provider<ContentSorter> {
    public static final class InstanceHolder {
        public static final ContentSorterFactory INSTANCE = new ContentSorterFactory();
    }

    public ContentSorterFactory() {
    }

    @Override
    public ContentSorter get() {
        return new ContentSorter();
    }
}
