/*
 * One Provider class whose index picks which of three objects get builds from three injected
 * providers. Each call to get constructs a new instance, so a caller needing one shared object
 * must keep it itself. The providers are cast to the types the chosen branch expects, so wiring
 * providers of other types to an index throws ClassCastException when get runs.
 */
package app.ui.dispatch;

import app.analytics3.CompositeAnalyticsTracker;
import app.catalog4.CatalogRepository;
import app.catalog8.CatalogBooksDataRepository;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.di.AppComponent;
import app.di2.AppServices;
import app.di5.ContextHolder;
import app.mapping.CategoryListMapper;
import app.mapping.ItemMapper;
import app.mapping.ProviderFactory;
import app.ui2.ResourceStrings;

import com.evsanor.pressreader.android.core.ServicesCache;

import javax.inject.Provider;

import ads.AdsRepository;

public final class ComponentProvider implements Provider {
    /**
     * 0 builds a HomeFeedViewModel, 1 an AdsRepository, and any other value a
     * CatalogBooksDataRepository.
     */
    public final int index;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;

    /**
     * Argument order matters: each branch passes the first, second and third provider's result in
     * the order of its constructor's parameters.
     */
    public ComponentProvider(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int index) {
        this.index = index;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return new HomeFeedViewModel((AppConfig) ((AppServices.AccountProvider) this.firstProvider).get(), (ReaderSettings) ((AppServices.ReaderSettingsProvider) this.secondProvider).get(), (CompositeAnalyticsTracker) ((AppServices.AnalyticsProvider) this.thirdProvider).get());
            case 1:
                // firstProvider is an instance factory: get returns its stored instance.
                return new AdsRepository(((ContextHolder) this.firstProvider.get()).context, (AppConfig) this.secondProvider.get(), (ServicesCache) this.thirdProvider.get());
            default:
                // A new ItemMapper built with argument 0 is created per call rather than taken
                // from a provider.
                return new CatalogBooksDataRepository((ResourceStrings) ((AppComponent.SettingsProvider) this.firstProvider).get(), (CatalogRepository) this.secondProvider.get(), new ItemMapper(0), (CategoryListMapper) ((ProviderFactory) this.thirdProvider).get());
        }
    }
}
