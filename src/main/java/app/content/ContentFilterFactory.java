package app.content;

import javax.inject.Provider;

/**
 * Builds a new ContentFilter on every get().
 */
public final class ContentFilterFactory implements Provider<ContentFilter> {
    public static final class InstanceHolder {
        public static final ContentFilterFactory INSTANCE = new ContentFilterFactory();
    }

    public ContentFilterFactory() {
    }

    @Override
    public ContentFilter get() {
        return new ContentFilter();
    }
}
