package app.feed;

import app.di5.ContextHolder;
import app.di5.HomeFeed;
import javax.inject.Provider;

/**
 * Builds a new HomeFeed holder on every get().
 */
public final class HomeFeedFactory implements Provider<HomeFeed> {
    public final ContextHolder contextHolder;
    public final Provider<?> contextProvider;
    public final Provider<?> serviceManagerProvider;

    public HomeFeedFactory(ContextHolder contextHolder, Provider<?> contextProvider, Provider<?> serviceManagerProvider) {
        this.contextHolder = contextHolder;
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public HomeFeed get() {
        return new HomeFeed(contextProvider.get(), serviceManagerProvider.get());
    }
}
