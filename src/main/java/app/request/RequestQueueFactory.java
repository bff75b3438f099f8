package app.request;

import javax.inject.Provider;

/**
 * Builds a new RequestQueue on every get().
 */
public final class RequestQueueFactory implements Provider<RequestQueue> {
    public static final class InstanceHolder {
        public static final RequestQueueFactory INSTANCE = new RequestQueueFactory();
    }

    public RequestQueueFactory() {
    }

    @Override
    public RequestQueue get() {
        return new RequestQueue();
    }
}
