package app.di5;

import javax.inject.Provider;

/**
 * The two-provider form builds a HomeService from the context and the services cache; the form
 * with a kind builds a LibraryService from the proxy service and the archive link. T is the type
 * the caller expects for its form. Each get() builds a new object.
 */
public final class HomeServiceFactory<T> implements Provider<T> {
    public final Provider<?> first;
    public final Provider<?> second;
    public final int kind;

    public HomeServiceFactory(Provider<?> contextProvider, Provider<?> serviceManagerProvider) {
        this(contextProvider, serviceManagerProvider, 0);
    }

    public HomeServiceFactory(Provider<?> proxyProvider, Provider<?> archiveLinkProvider, int kind) {
        this.first = proxyProvider;
        this.second = archiveLinkProvider;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (kind == 0) {
            return (T) new HomeService(first.get(), second.get());
        }
        return (T) new LibraryService(first.get(), second.get());
    }
}
