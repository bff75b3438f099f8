/*
 * Provider that builds a new CoreManager on every get call. It uses the context from the
 * ContextModule's ContextHolder and the current values of four injected providers. The field names
 * don't match what the providers supply: prefsProvider gives DatabaseHelper, pressProvider
 * DeviceIdentifier, networkProvider AppConfig and analyticsProvider SubscriptionCache. Each call
 * asks every provider again, so whether the parts are shared depends on how those providers are
 * scoped.
 */
package app.ui2;

import android.content.ContextWrapper;

import com.evsanor.pressreader.android.core.CoreManager;

import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ContextModule;
import app.subscriptions2.SubscriptionCache;

public final class CoreProviderFactory implements Provider {
    public final ContextModule module;
    public final Provider<DatabaseHelper> prefsProvider;
    public final Provider<DeviceIdentifier> pressProvider;
    public final Provider<AppConfig> networkProvider;
    public final Provider<SubscriptionCache> analyticsProvider;

    /**
     * The parameters are raw Provider types. A provider of the wrong element type is only caught
     * when get assigns its value, as a ClassCastException.
     */
    public CoreProviderFactory(ContextModule module, Provider prefsProvider, Provider pressProvider, Provider networkProvider, Provider analyticsProvider) {
        this.module = module;
        this.prefsProvider = prefsProvider;
        this.pressProvider = pressProvider;
        this.networkProvider = networkProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // The module's contextHolder is cast to ContextHolder, so any other holder type fails
        // here.
        ContextWrapper context = ((ContextHolder) this.module.contextHolder).context;
        DatabaseHelper databaseHelper = this.prefsProvider.get();
        DeviceIdentifier deviceIdentifier = this.pressProvider.get();
        AppConfig appConfig = this.networkProvider.get();
        SubscriptionCache subscriptionCache = this.analyticsProvider.get();
        return new CoreManager(context, databaseHelper, deviceIdentifier, appConfig, subscriptionCache);
    }
}
