/*
 * Dependency-injection provider that builds a PageViewTracker from the module's DeviceInfo and the
 * current values of three other providers.
 */
package app.repository;

import app.api2.PostApi;
import app.device.DeviceInfo;
import app.di.StoreFactory;
import app.ui2.ServiceReachabilityManager;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

public final class PageViewAnalyticsRepositoryFactory implements Provider {
    public final Provider<PostApi> analyticsProvider;
    public final Provider<ServicesCache> coreProvider;
    public final StoreFactory module;
    public final Provider<ServiceReachabilityManager> sessionProvider;

    public PageViewAnalyticsRepositoryFactory(StoreFactory storeFactory, Provider<PostApi> analyticsProvider, Provider<ServicesCache> coreProvider, Provider<ServiceReachabilityManager> sessionProvider) {
        this.module = storeFactory;
        this.analyticsProvider = analyticsProvider;
        this.coreProvider = coreProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        // Nothing is cached, so each call builds a new tracker and asks every provider again. The
        // module's value is cast to DeviceInfo, so any other type fails here with a
        // ClassCastException.
        return new PageViewTracker((DeviceInfo) this.module.get(), this.analyticsProvider.get(), this.coreProvider.get(), this.sessionProvider.get());
    }
}
