/*
 * Injection provider that builds a new NewspaperViewModel on every get call. It holds eleven
 * upstream sources. On each call it takes one value from each source in field order, casts the
 * results of the untyped ones, and passes them to the view model in that same order. Ten values
 * come from a get call. The issues fetcher is read from the analytics provider's component
 * instead. What each field supplies is fixed by its constructor position, not its name:
 * feedProvider, for example, yields the SubscriptionRepository.
 */
package app.callback;

import co.DalraVanUseCases;
import co.DalraVanUseCasesProvider;
import app.di.CatalogDatabaseFactory;
import app.di5.ServiceContainer;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.database.NewspaperDao;
import app.landalix.IssuesFetcher;
import app.landalix.SubscriptionRepository;
import app.hotspot3.HotspotManager;
import app.analytics3.CompositeAnalyticsTracker;
import app.ui2.ServiceReachabilityManager;
import billing.BillingManager;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.ui.NewspaperViewModel;

public final class FragmentFactory implements javax.inject.Provider {
    public final javax.inject.Provider<ServiceReachabilityManager> settingsProvider;
    public final ServiceContainer.PressReaderProvider sessionProvider;
    public final javax.inject.Provider<SubscriptionRepository> feedProvider;
    public final CatalogDatabaseFactory configProvider;
    public final ServiceContainer.AnalyticsProvider accountComponent;
    public final ServiceContainer.NetworkProvider networkProvider;
    public final ServiceContainer.ProfileProvider userProvider;
    public final ServiceContainer.ConfigProvider bookmarkProvider;
    public final ServiceContainer.CatalogProvider newsProvider;
    public final ServiceContainer.BookmarkProvider storeProvider;
    public final DalraVanUseCasesProvider cacheProvider;

    /**
     * Arguments are stored as given, in order. For example, the tenth argument becomes
     * storeProvider, and get later casts its value to ReaderSettings.
     */
    public FragmentFactory(javax.inject.Provider settingsProvider, ServiceContainer.PressReaderProvider sessionProvider, javax.inject.Provider feedProvider, CatalogDatabaseFactory catalogDatabaseFactory, ServiceContainer.AnalyticsProvider analyticsProvider, ServiceContainer.NetworkProvider networkProvider, ServiceContainer.ProfileProvider profileProvider, ServiceContainer.ConfigProvider bookmarkProvider, ServiceContainer.CatalogProvider newsProvider, ServiceContainer.BookmarkProvider catalogBookmarkProvider, DalraVanUseCasesProvider secondCatalogBookmarkProvider) {
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.feedProvider = feedProvider;
        this.configProvider = catalogDatabaseFactory;
        this.accountComponent = analyticsProvider;
        this.networkProvider = networkProvider;
        this.userProvider = profileProvider;
        this.bookmarkProvider = bookmarkProvider;
        this.newsProvider = newsProvider;
        this.storeProvider = catalogBookmarkProvider;
        this.cacheProvider = secondCatalogBookmarkProvider;
    }

    @Override
    public final Object get() {
        // Every get call queries each source again; whether a source returns a fresh or a shared
        // instance is up to that source.
        ServiceReachabilityManager reachabilityManager = this.settingsProvider.get();
        ServicesCache servicesCache = this.sessionProvider.get();
        SubscriptionRepository subscriptionRepository = this.feedProvider.get();
        // The results of configProvider, networkProvider and storeProvider are cast here, so a
        // source of any other type fails with ClassCastException during this get call.
        BillingManager billingManager = (BillingManager) this.configProvider.get();
        IssuesFetcher issuesFetcher = this.accountComponent.component.getIssuesFetcher();
        NewspaperDao newspaperDao = (NewspaperDao) this.networkProvider.get();
        HotspotManager hotspotManager = this.userProvider.get();
        CompositeAnalyticsTracker analyticsManager = this.bookmarkProvider.get();
        AppConfig appConfig = this.newsProvider.get();
        ReaderSettings readerSettings = (ReaderSettings) this.storeProvider.get();
        DalraVanUseCases dalraVanUseCases = this.cacheProvider.get();
        // The values go to the constructor in the same order they were fetched.
        return new NewspaperViewModel(reachabilityManager, servicesCache, subscriptionRepository, billingManager, issuesFetcher, newspaperDao, hotspotManager, analyticsManager, appConfig, readerSettings, dalraVanUseCases);
    }
}
