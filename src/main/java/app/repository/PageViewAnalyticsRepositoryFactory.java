package app.repository;

import app.api2.PostApi;
import app.device.DeviceInfo;
import app.di.StoreFactory;
import app.ui2.ServiceReachabilityManager;
import com.evsanor.pressreader.android.core.ServicesCache;
import j00.d_2;

/**
 * Builds a new PageViewTracker on every get(); nothing is cached here.
 */
public final class PageViewAnalyticsRepositoryFactory implements d_2 {
    public final d_2<PostApi> analyticsProvider;
    public final d_2<ServicesCache> coreProvider;
    public final StoreFactory module;
    public final d_2<ServiceReachabilityManager> sessionProvider;

    public PageViewAnalyticsRepositoryFactory(StoreFactory storeFactory, d_2<PostApi> analyticsProvider, d_2<ServicesCache> coreProvider, d_2<ServiceReachabilityManager> sessionProvider) {
        this.module = storeFactory;
        this.analyticsProvider = analyticsProvider;
        this.coreProvider = coreProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        // Providers are resolved at each call, not at construction. If module.get() returns
        // anything but a DeviceInfo, the cast throws ClassCastException.
        return new PageViewTracker((DeviceInfo) this.module.get(), this.analyticsProvider.get(), this.coreProvider.get(), this.sessionProvider.get());
    }
}
