package app.database;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.subscriptions2.SubscriptionCache;
import app.ui2.DatabaseHelper;

import javax.inject.Provider;

/**
 * Builds the ServicesCache from the context, the database helper, the DeviceIdentifier, the
 * AppConfig and the subscription cache.
 */
public final class ServicesCacheFactory implements Provider<ServicesCache> {

    public final Provider<?> contextProvider;
    public final Provider<DatabaseHelper> storeProvider;
    public final Provider<DeviceIdentifier> generalInfoProvider;
    public final Provider<AppConfig> appConfigProvider;
    public final Provider<SubscriptionCache> subscriptionProvider;

    public ServicesCacheFactory(Provider<?> contextProvider, Provider<DatabaseHelper> storeProvider,
                                Provider<DeviceIdentifier> generalInfoProvider, Provider<AppConfig> appConfigProvider,
                                Provider<SubscriptionCache> subscriptionProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.appConfigProvider = appConfigProvider;
        this.subscriptionProvider = subscriptionProvider;
    }

    @Override
    public final ServicesCache get() {
        return new ServicesCache((Context) contextProvider.get(), storeProvider.get(), generalInfoProvider.get(),
                appConfigProvider.get(), subscriptionProvider.get());
    }
}
