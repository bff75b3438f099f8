package app.request;

import javax.inject.Provider;

/**
 * Builds a new RequestCache on every get().
 */
public final class RequestCacheFactory implements Provider<RequestCache> {
    public static final class InstanceHolder {
        public static final RequestCacheFactory INSTANCE = new RequestCacheFactory();
    }

    public RequestCacheFactory() {
    }

    @Override
    public RequestCache get() {
        return new RequestCache();
    }
}
