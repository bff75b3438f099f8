/*
 * Provider that builds one of two objects chosen by kind, each from two injected providers. Kind 0
 * builds a MyLibraryCatalog; any other kind builds an AdvertisementViewModel. Each branch casts
 * its providers or their results to fixed types, so mismatched providers fail with
 * ClassCastException when get is called, not at construction.
 */
package app.library;

import ads.view.ViewFactory;
import app.ads.AdvertisementViewModel;
import app.analytics3.CompositeAnalyticsTracker;
import app.article3.ProviderFactory;
import app.di2.AppServices;
import app.settings2.UserSettingsHolder;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

public final class ServiceFactory implements Provider {

    public final int kind;
    public final Provider a;
    public final Provider b;

    /**
     * The constructor takes kind last, unlike the other kind-switched classes in this package.
     */
    public ServiceFactory(Provider a, Provider b, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public final Object get() {
        switch (kind) {
            // MyLibraryCatalog
            case 0: return new MyLibraryCatalog((ServicesCache) a.get(), (UserSettingsHolder) ((ProviderFactory) b).get());
            // AdvertisementViewModel
            default: return new AdvertisementViewModel(
                    (CompositeAnalyticsTracker) ((AppServices.AnalyticsProvider) a).get(),
                    (ViewFactory) ((AppServices.SubscriptionProvider) b).get());
        }
    }
}
