/*
 * Builds one of two objects on demand, chosen by the constructor used. The four-Provider
 * constructor sets type 0, and get() builds a TranslationStatusTracker from all four providers'
 * results; the ModuleFactory constructor sets type 1, and get() builds a DatabaseHelper from that
 * ModuleFactory's context and three providers. Every get() constructs a new object and calls the
 * providers it uses again, and the casts on their results throw ClassCastException if a provider
 * returns another type.
 */
package app.translation;

import android.content.ContextWrapper;

import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.factory.ModuleFactory;
import app.hotspot3.HotspotManager;
import app.ui2.DatabaseHelper;
import app.ui2.ServiceReachabilityManager;
import javax.inject.Provider;

public final class ProviderFactory implements Provider {

    /**
     * Always 0 or 1, because only the constructors set it; the default branch in get() handles
     * type 1.
     */
    public final int type;

    public final Provider first;

    public final Provider second;

    public final Provider third;

    public final Provider fourth;

    public ProviderFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.type = 0;
        this.first = provider;
        this.second = provider2;
        this.third = provider3;
        this.fourth = provider4;
    }

    public ProviderFactory(ModuleFactory contextHolderProvider, Provider provider, Provider provider2, Provider provider3) {
        this.type = 1;
        // For type 1, fourth is the context provider. get() reads its holder's context directly
        // instead of calling get() on it.
        this.fourth = contextHolderProvider;
        this.first = provider;
        this.second = provider2;
        this.third = provider3;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return new TranslationStatusTracker((ServiceReachabilityManager) this.first.get(), (HotspotManager) this.second.get(), (AppConfig) this.third.get(), (AutoTranslationManager) this.fourth.get());
            default:
                ContextWrapper context = ((ModuleFactory) this.fourth).contextHolder.context;
                return new DatabaseHelper(context, (ReaderSettings) this.first.get(), (DeviceIdentifier) this.second.get(), (AppConfig) this.third.get());
        }
    }
}
