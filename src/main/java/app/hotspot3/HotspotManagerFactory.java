/*
 * Provides a new HotspotManager on each get(), pulling every dependency from its provider at that
 * moment. The remote config is the exception: it is wrapped as a Lazy, so it is only created when
 * the manager first reads it.
 */
package app.hotspot3;

import android.content.ContextWrapper;

import app.device.AppConfig;
import app.device.ReaderSettings;
import app.device.ServiceConfigManager;

import app.di5.ContextHolder;

import app.ui2.AlertNotificationsKt;
import app.ui2.ServiceReachabilityManager;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import app.modules.ProviderHolder;

public final class HotspotManagerFactory implements Provider<HotspotManager> {
    public final Provider<ServiceReachabilityManager> serviceReachabilityManagerProvider;
    public final Provider<AppConfig> appConfigProvider;
    public final Provider<ReaderSettings> readerSettingsProvider;
    public final Provider<AlertNotificationsKt> notifierProvider;
    public final ProviderHolder contextModule;
    public final Provider<ServiceConfigManager> remoteConfigProvider;


    /**
     * Each call constructs a new manager, whose constructor already starts scans and subscriptions
     * when the feature is on.
     */
    @Override 
    public final HotspotManager get() {
        // The context comes from the module's holder, which must be a ContextHolder, or the cast
        // throws.
        ContextWrapper context = ((ContextHolder) this.contextModule.contextHolder).context;
        ServiceReachabilityManager reachabilityManager = this.serviceReachabilityManagerProvider.get();
        AppConfig appConfig = this.appConfigProvider.get();
        ReaderSettings readerSettings = this.readerSettingsProvider.get();
        AlertNotificationsKt notifier = this.notifierProvider.get();
        // DoubleCheck.lazy delays the remote config until its first read and then keeps that one
        // instance for this manager.
        Lazy remoteConfig = DoubleCheck.lazy(this.remoteConfigProvider);

        return new HotspotManager(context, reachabilityManager, appConfig, readerSettings,
                notifier, remoteConfig);
    }

    /**
     * Raw Provider parameters go into typed fields without a check, so a provider of the wrong
     * type only shows up when get() uses its value.
     */
    public HotspotManagerFactory(ProviderHolder contextModule, 
                                 Provider serviceReachabilityManagerProvider, 
                                 Provider appConfigProvider, 
                                 Provider readerSettingsProvider, 
                                 Provider notifierProvider, 
                                 Provider remoteConfigProvider) {
        this.contextModule = contextModule;
        this.serviceReachabilityManagerProvider = serviceReachabilityManagerProvider;
        this.appConfigProvider = appConfigProvider;
        this.readerSettingsProvider = readerSettingsProvider;
        this.notifierProvider = notifierProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

}
