package app.deeplink;

import j00.d_2;

import app.device.AppConfig;
import app.library.MyLibraryCatalog;

import app.ui2.ResourceStrings;

import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;

public final class DeepLinkFactory implements d_2
{
    public final d_2<AppConfig> config;
    public final d_2<MyLibraryCatalog> catalog;
    public final d_2<ResourceStrings> session;
    public final d_2<ServicesCache> appState;

    public DeepLinkFactory(d_2 config, d_2 catalog, d_2 session, d_2 appState)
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
        // order and passing a fresh r_2 each time.
        return new DeepLinkResolver(config.get(), catalog.get(), session.get(), appState.get(), new s00.r_2());
    }
}
