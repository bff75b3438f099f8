package app.proxy;

import android.content.Context;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.device.UserProfile;
import javax.inject.Provider;

/**
 * Builds a new ProxyService on every get() from the values its providers give at that call.
 */
public final class ProxyServiceFactory implements Provider<ProxyService> {
    public final Provider<?> contextProvider;
    public final Provider<?> accountStoreProvider;
    public final Provider<?> appConfigProvider;
    public final Provider<?> settingsProvider;
    public final Provider<?> sessionStoreProvider;
    public final Provider<?> userProfileProvider;

    public ProxyServiceFactory(Provider<?> contextProvider, Provider<?> accountStoreProvider, Provider<?> appConfigProvider, Provider<?> settingsProvider, Provider<?> sessionStoreProvider, Provider<?> userProfileProvider) {
        this.contextProvider = contextProvider;
        this.accountStoreProvider = accountStoreProvider;
        this.appConfigProvider = appConfigProvider;
        this.settingsProvider = settingsProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.userProfileProvider = userProfileProvider;
    }

    @Override
    public ProxyService get() {
        return new ProxyService((Context) contextProvider.get(), accountStoreProvider.get(), (AppConfig) appConfigProvider.get(), (ReaderSettings) settingsProvider.get(), sessionStoreProvider.get(), (UserProfile) userProfileProvider.get());
    }
}
