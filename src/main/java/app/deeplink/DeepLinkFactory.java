package app.deeplink;

import javax.inject.Provider;

import app.device.AppConfig;
import app.library.MyLibraryCatalog;

import app.ui2.ResourceStrings;

import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

public final class DeepLinkFactory implements Provider
{
    public final Provider<AppConfig> config;
    public final Provider<MyLibraryCatalog> catalog;
    public final Provider<ResourceStrings> session;
    public final Provider<ServicesCache> appState;

    public DeepLinkFactory(Provider config, Provider catalog, Provider session, Provider appState)
    {
        this.config = config;
        this.catalog = catalog;
        this.session = session;
        this.appState = appState;
    }

    @Override
    public final Object get()
    {
        // Builds a new DeepLinkResolver on every call, calling each provider's get() in argument
        // order and passing a fresh SeededRandom each time.
        return new DeepLinkResolver(config.get(), catalog.get(), session.get(), appState.get(), new app.random.SeededRandom(0));
    }
}
