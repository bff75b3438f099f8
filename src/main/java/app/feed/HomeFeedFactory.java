package app.feed;

import app.di5.ContextHolder;
import app.repository.ServiceResultCache;
import android.content.Context;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds the subscription status cache (ServiceResultCache over the context and the services
 * cache) on every get().
 */
public final class HomeFeedFactory implements Provider<ServiceResultCache> {
    public final ContextHolder contextHolder;
    public final Provider<?> contextProvider;
    public final Provider<?> serviceManagerProvider;

    public HomeFeedFactory(ContextHolder contextHolder, Provider<?> contextProvider, Provider<?> serviceManagerProvider) {
        this.contextHolder = contextHolder;
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public ServiceResultCache get() {
        return new ServiceResultCache((Context) contextProvider.get(), (ServicesCache) serviceManagerProvider.get());
    }
}
