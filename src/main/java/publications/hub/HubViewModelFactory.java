package publications.hub;

import app.device.AppConfig;
import app.home.NotificationPermissionState;
import app.ui2.ResourceStrings;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

/**
 * Builds the publication details model (HubViewModel2) from its five providers, in constructor
 * order: bundles, strings, configuration, notification permission, services.
 */
public final class HubViewModelFactory implements javax.inject.Provider<HubViewModel2> {

    public final javax.inject.Provider bundleRepositoryProvider;
    public final javax.inject.Provider resourcesManagerProvider;
    public final javax.inject.Provider appConfigurationProvider;
    public final javax.inject.Provider notificationPermissionProvider;
    public final javax.inject.Provider serviceManagerProvider;
    public final int kind;

    public HubViewModelFactory(
        javax.inject.Provider bundleRepositoryProvider,
        javax.inject.Provider resourcesManagerProvider,
        javax.inject.Provider appConfigurationProvider,
        javax.inject.Provider notificationPermissionProvider,
        javax.inject.Provider serviceManagerProvider,
        int kind
    ) {
        this.bundleRepositoryProvider = bundleRepositoryProvider;
        this.resourcesManagerProvider = resourcesManagerProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.notificationPermissionProvider = notificationPermissionProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.kind = kind;
    }

    @Override
    public HubViewModel2 get() {
        return new HubViewModel2(
            (BundleSyncManager) bundleRepositoryProvider.get(),
            (ResourceStrings) resourcesManagerProvider.get(),
            (AppConfig) appConfigurationProvider.get(),
            (NotificationPermissionState) notificationPermissionProvider.get(),
            (ServicesCache) serviceManagerProvider.get()
        );
    }
}
