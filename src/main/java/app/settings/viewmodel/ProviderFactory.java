/*
 * Dependency-injection Provider that builds one of two view models, chosen by the constructor
 * used: index 0 gives a SettingsAllViewModel and index 1 a SearchViewModel. Each get() asks the
 * held providers for values and returns a new view model, and nothing is cached in this class.
 */
package app.settings.viewmodel;

import app.analytics3.CompositeAnalyticsTracker;
import app.catalog.cache.ArticlesSearchViewModel;
import app.catalog4.CatalogRepository;
import app.device.AppConfig;
import app.di5.ServiceContainer.CatalogProvider;
import app.di5.ServiceContainer.ConfigProvider;
import app.di5.ServiceContainer.SettingsProvider;
import app.settings5.AppSettings;
import app.settings5.DebugRepository;
import app.settings5.HotzoneRepository;
import app.ui2.ResourceStrings;
import javax.inject.Provider;
import publications.hub.SearchViewModel;
import search.ArticlesSearchProvider;
import settingsdi.SettingsModule.AnalyticsTrackerProvider;
import settingsdi.SettingsModule.AppConfigProvider;

public final class ProviderFactory implements Provider {
    public final Provider firstProvider;
    /**
     * Set only by the constructors to 0 or 1; get() treats any value other than 0 like 1.
     */
    public final int index;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final Provider fifthProvider;

    /**
     * The tracker provider is stored in fifthProvider while hotzone and debug take the third and
     * fourth slots, so the slots do not follow argument order here.
     */
    public ProviderFactory(AppConfigProvider appConfigProvider, Provider settingsProvider, AnalyticsTrackerProvider trackerProvider, Provider hotzoneProvider, Provider debugProvider) {
        this.index = 0;
        this.firstProvider = appConfigProvider;
        this.secondProvider = settingsProvider;
        this.fifthProvider = trackerProvider;
        this.thirdProvider = hotzoneProvider;
        this.fourthProvider = debugProvider;
    }

    /**
     * Here the slots follow argument order from one to five, and get() casts the first and third
     * to fifth slots back to these concrete provider types.
     */
    public ProviderFactory(ArticlesSearchProvider articlesSearchProvider, Provider provider, CatalogProvider catalogProvider, SettingsProvider settingsProvider, ConfigProvider configProvider) {
        this.index = 1;
        this.firstProvider = articlesSearchProvider;
        this.secondProvider = provider;
        this.thirdProvider = catalogProvider;
        this.fourthProvider = settingsProvider;
        this.fifthProvider = configProvider;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                // Providers are queried in the order first, second, fifth, third, fourth, so any
                // side effects of their get() calls happen in that order.
                AppConfig appConfig = (AppConfig) ((AppConfigProvider) firstProvider).get();
                AppSettings appSettings = (AppSettings) secondProvider.get();
                CompositeAnalyticsTracker compositeAnalyticsTracker = (CompositeAnalyticsTracker) ((AnalyticsTrackerProvider) fifthProvider).get();
                return new SettingsAllViewModel(appConfig, appSettings, compositeAnalyticsTracker, (HotzoneRepository) thirdProvider.get(), (DebugRepository) fourthProvider.get());
            default:
                // Each provider result is cast to the type the SearchViewModel constructor takes
                // at that position; a mismatched result throws ClassCastException when get() runs,
                // not at construction.
                return new SearchViewModel((ArticlesSearchViewModel) ((ArticlesSearchProvider) firstProvider).get(), (CatalogRepository) secondProvider.get(), (AppConfig) ((CatalogProvider) thirdProvider).get(), (ResourceStrings) ((SettingsProvider) fourthProvider).get(), (CompositeAnalyticsTracker) ((ConfigProvider) fifthProvider).get());
        }
    }
}
