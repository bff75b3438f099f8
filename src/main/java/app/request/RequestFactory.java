package app.request;

import javax.inject.Provider;

/**
 * kind 0 builds a RequestLog over the services cache; any other kind builds the RequestParams over
 * the reader settings. T is the type the caller expects for its kind. Each get() builds a new
 * object.
 */
public final class RequestFactory<T> implements Provider<T> {
    public final int kind;
    public final Provider<?> provider;

    public RequestFactory(int kind, Provider<?> provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (kind == 0) {
            return (T) new RequestLog(provider.get());
        }
        return (T) new RequestParams(provider.get());
    }
}
