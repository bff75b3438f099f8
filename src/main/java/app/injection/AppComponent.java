/*
 * Wires by hand the dependencies for the payment and premium landing screens. The constructor
 * creates small Provider classes, each of which fetches one object from CoreComponent inside
 * get(); it passes them into factories and wraps several of the results with Providers.single.
 * Later factories take earlier fields as arguments, so the constructor's statement order matters.
 * The chain ends in viewModelFactory, a ProviderMapFactory over a map from view model class to its
 * factory. Nine of the nested providers pass their CoreComponent result to
 * DeviceInfo.checkNotNullComponent; SourceProvider, InfoProvider and RepositoryProvider return it
 * unchecked.
 */
package app.injection;

import java.util.LinkedHashMap;

import app.analytics3.CompositeAnalyticsTracker;
import app.catalog7.CatalogClient;
import app.database.NewspaperDao;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.di.CatalogDatabaseFactory;
import app.di5.AppContextProvider;
import component.CoreComponent;
import app.di5.ProviderMapFactory;
import app.di5.ViewModelFactory;
import app.landalix.ProfileRepository;
import app.landalix.SettingsProviderFactory;
import app.landalix.StatusProviderFactory;
import app.landalix.SubscriptionRepository;
import app.info.GeneralAppInfo;
import app.paymentflow.ui.PremiumLandingViewModel;
import app.paymentflow.ui.PremiumLandingViewModelFactory;
import app.purchase.GeneralRequester;
import app.purchase.GeneralRequesterFactory;
import app.purchase.InAppRequester;
import app.purchase.InAppRequesterFactory;
import app.purchase.PurchaseModuleFactory;
import app.purchase.PurchaseRequester;
import app.subscription.PaymentModelFactory;
import app.subscription.PaymentViewModel;
import app.subscription.PaymentViewModelFactory;
import app.subscriptions2.FirstCacheProvider;
import app.subscriptions2.ResponseCache;
import app.subscriptions2.SubscriptionCache;
import app.subscriptions2.SubscriptionCacheProvider;
import app.text.util.DeviceInfo;
import app.ui2.ResourceStrings;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;
import dagger.internal.DaggerCollections;
import javax.inject.Provider;
import provider.InstanceProvider;
import provider.SubscriptionResponseMapper;
import provider.ReaderProvider;
import provider.UpdateCcDataMapper;
import provider.SettingsProvider;
import provider.ProfileMapper;
import provider.ViewProvider;
import provider.SparseArrayMapper;

/**
 * Exposes the built providers and factories as public fields; the nested providers call
 * CoreComponent only inside get(), so creating them fetches nothing.
 */
public final class AppComponent {

    public final CoreComponent component;

    public final SourceProvider sourceProvider;

    public final CatalogDatabaseFactory catalogDatabaseFactory;

    public final ConfigProvider configProvider;

    public final CatalogClientProvider catalogClientProvider;

    /**
     * inAppRequester and purchaseRequester are both typed as PurchaseRequester providers but come
     * from different factories, InAppRequesterFactory and PurchaseModuleFactory.
     */
    public final Provider<PurchaseRequester> inAppRequester;

    public final ServiceStateProvider serviceStateProvider;

    public final ReaderSettingsProvider readerSettingsProvider;

    public final BundlesProvider bundlesProvider;

    public final Provider<PurchaseRequester> purchaseRequester;

    public final Provider<SubscriptionCache> subscriptionCache;

    public final RepositoryProvider repositoryProvider;

    /**
     * Holds the SubscriptionResponseMapper provider built from
     * InstanceProvider.InstanceHolder.INSTANCE; it is one of the five inputs to
     * subscriptionRepository.
     */
    public final Provider<SubscriptionResponseMapper> instanceStore;

    public final Provider<SubscriptionRepository> subscriptionRepository;

    public final Provider<GeneralRequester> generalRequester;

    public final Provider<ResponseCache> responseCache;

    /**
     * settingsStore, viewStore and readerStore hold the ProfileMapper, SparseArrayMapper and
     * UpdateCcDataMapper providers; all three feed profileRepository.
     */
    public final Provider<ProfileMapper> settingsStore;

    public final Provider<SparseArrayMapper> viewStore;

    public final Provider<UpdateCcDataMapper> readerStore;

    public final Provider<ProfileRepository> profileRepository;

    public final PaymentViewModelFactory paymentViewModelFactory;

    public final PremiumLandingViewModelFactory premiumLandingViewModelFactory;

    public final Provider<ViewModelFactory> viewModelFactory;

    /**
     * Every field a factory reads through this. must already be assigned, or the factory receives
     * null: for example, subscriptionRepository needs purchaseRequester, subscriptionCache,
     * repositoryProvider, instanceStore and configProvider to be set first.
     */
    public AppComponent(AppContextProvider appContextProvider, CoreComponent component) {
        this.component = component;
        this.sourceProvider = new SourceProvider(component);
        // InfoProvider, StorageProvider, AnalyticsTrackerProvider, CoreProvider,
        // NewspaperDaoProvider and paymentModelFactory are locals, because only factories built
        // inside this constructor use them.
        InfoProvider infoProvider = new InfoProvider(component);
        this.catalogDatabaseFactory = new CatalogDatabaseFactory(appContextProvider, infoProvider, 1);
        this.configProvider = new ConfigProvider(component);
        this.catalogClientProvider = new CatalogClientProvider(component);
        // This factory and the ones for purchaseRequester and generalRequester all take the same
        // catalogClientProvider, so all three draw the CatalogClient from the same CoreComponent
        // getter.
        this.inAppRequester = Providers.single(new InAppRequesterFactory(this.catalogClientProvider));
        this.serviceStateProvider = new ServiceStateProvider(component);
        this.readerSettingsProvider = new ReaderSettingsProvider(component);
        this.bundlesProvider = new BundlesProvider(component);
        this.purchaseRequester = Providers.single(new PurchaseModuleFactory(this.catalogClientProvider, 0));
        // The holder INSTANCE objects are passed in as they are, so nothing from this component
        // reaches them.
        this.subscriptionCache = Providers.single(SubscriptionCacheProvider.SubscriptionCacheHolder.INSTANCE);
        this.repositoryProvider = new RepositoryProvider(component);
        this.instanceStore = Providers.single(InstanceProvider.InstanceHolder.INSTANCE);
        // The raw (Provider) cast drops purchaseRequester's generic type before it is passed in,
        // so the compiler checks nothing about what its get() returns.
        this.subscriptionRepository = Providers.single(new SettingsProviderFactory((Provider) this.purchaseRequester, this.subscriptionCache, this.repositoryProvider, this.instanceStore, this.configProvider));
        StorageProvider storageProvider = new StorageProvider(component);
        this.generalRequester = Providers.single(new GeneralRequesterFactory(this.catalogClientProvider, storageProvider));
        this.responseCache = Providers.single(FirstCacheProvider.FirstCacheHolder.INSTANCE);
        this.settingsStore = Providers.single(SettingsProvider.InstanceHolder.INSTANCE);
        this.viewStore = Providers.single(ViewProvider.InstanceHolder.INSTANCE);
        this.readerStore = Providers.single(ReaderProvider.InstanceHolder.INSTANCE);
        // profileRepository must come after generalRequester and the four store fields it reads,
        // and before paymentModelFactory, which takes it.
        this.profileRepository = Providers.single(new StatusProviderFactory(this.generalRequester, this.responseCache, this.settingsStore, this.viewStore, this.readerStore));
        // Both view model factories below share this one PaymentModelFactory, so it must be built
        // before either of them; it in turn needs subscriptionRepository and profileRepository,
        // which is why those come earlier.
        PaymentModelFactory paymentModelFactory = new PaymentModelFactory(this.bundlesProvider, this.subscriptionRepository, this.repositoryProvider, this.catalogDatabaseFactory, this.configProvider, this.profileRepository, this.readerSettingsProvider);
        AnalyticsTrackerProvider analyticsTrackerProvider = new AnalyticsTrackerProvider(component);
        this.paymentViewModelFactory = new PaymentViewModelFactory(this.sourceProvider, this.catalogDatabaseFactory, this.configProvider, this.inAppRequester, this.serviceStateProvider, this.readerSettingsProvider, paymentModelFactory, analyticsTrackerProvider);
        CoreProvider coreProvider = new CoreProvider(component);
        NewspaperDaoProvider newspaperDaoProvider = new NewspaperDaoProvider(component);
        this.premiumLandingViewModelFactory = new PremiumLandingViewModelFactory(this.sourceProvider, this.catalogDatabaseFactory, this.configProvider, this.inAppRequester, this.serviceStateProvider, analyticsTrackerProvider, coreProvider, newspaperDaoProvider, paymentModelFactory);
        // Sized for the two entries put below; a LinkedHashMap keeps insertion order, so iteration
        // yields PaymentViewModel before PremiumLandingViewModel.
        LinkedHashMap linkedHashMap = DaggerCollections.newLinkedHashMapWithExpectedSize(2);
        PaymentViewModelFactory paymentFactory = this.paymentViewModelFactory;
        DeviceInfo.checkNotNullParameter(paymentFactory, "provider");
        // Keys are view model classes: looking up PaymentViewModel.class gives
        // paymentViewModelFactory. A new view model needs its class and factory put into this map.
        linkedHashMap.put(PaymentViewModel.class, paymentFactory);
        PremiumLandingViewModelFactory premiumLandingFactory = this.premiumLandingViewModelFactory;
        DeviceInfo.checkNotNullParameter(premiumLandingFactory, "provider");
        linkedHashMap.put(PremiumLandingViewModel.class, premiumLandingFactory);
        // Built last, once both entries are in the map it receives.
        this.viewModelFactory = Providers.single(new ProviderMapFactory(linkedHashMap));
    }

    /**
     * Calls createReaderDependencies on every get() and returns the result without a null check.
     */
    public static final class SourceProvider implements Provider {
        public final CoreComponent component;

        public SourceProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.createReaderDependencies();
        }
    }

    /**
     * Returns the CoreComponent context unchecked; only CatalogDatabaseFactory uses it.
     */
    public static final class InfoProvider implements Provider {
        public final CoreComponent component;

        public InfoProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.getContext();
        }
    }

    /**
     * Like the other checked providers below, this calls its CoreComponent getter on every get()
     * and passes the result through DeviceInfo.checkNotNullComponent; whether the same instance
     * comes back each time depends on CoreComponent.
     */
    public static final class ConfigProvider implements Provider {
        public final CoreComponent component;

        public ConfigProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfig appConfiguration = this.component.getAppConfiguration();
            DeviceInfo.checkNotNullComponent(appConfiguration);
            return appConfiguration;
        }
    }

    /**
     * Feeds three factories: inAppRequester, purchaseRequester and generalRequester.
     */
    public static final class CatalogClientProvider implements Provider {
        public final CoreComponent component;

        public CatalogClientProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CatalogClient catalogClient = this.component.getCatalogClient();
            DeviceInfo.checkNotNullComponent(catalogClient);
            return catalogClient;
        }
    }

    /**
     * Returns ResourceStrings from getServiceState; both view model factories take it.
     */
    public static final class ServiceStateProvider implements Provider {
        public final CoreComponent component;

        public ServiceStateProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ResourceStrings serviceState = this.component.getServiceState();
            DeviceInfo.checkNotNullComponent(serviceState);
            return serviceState;
        }
    }

    /**
     * Used by paymentModelFactory and paymentViewModelFactory, but not by the premium landing
     * factory.
     */
    public static final class ReaderSettingsProvider implements Provider {
        public final CoreComponent component;

        public ReaderSettingsProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ReaderSettings readerSettings = this.component.getReaderSettings();
            DeviceInfo.checkNotNullComponent(readerSettings);
            return readerSettings;
        }
    }

    /**
     * Supplies the BundleSyncManager, which only paymentModelFactory takes.
     */
    public static final class BundlesProvider implements Provider {
        public final CoreComponent component;

        public BundlesProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            BundleSyncManager catalogBundles = this.component.getCatalogBundles();
            DeviceInfo.checkNotNullComponent(catalogBundles);
            return catalogBundles;
        }
    }

    /**
     * Calls createDownloadHelper on every get(), without a null check; subscriptionRepository and
     * paymentModelFactory both take this provider.
     */
    public static final class RepositoryProvider implements Provider {
        public final CoreComponent component;

        public RepositoryProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return this.component.createDownloadHelper();
        }
    }

    /**
     * Supplies GeneralAppInfo, which only generalRequester takes.
     */
    public static final class StorageProvider implements Provider {
        public final CoreComponent component;

        public StorageProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            GeneralAppInfo generalAppInfo = this.component.getGeneralAppInfo();
            DeviceInfo.checkNotNullComponent(generalAppInfo);
            return generalAppInfo;
        }
    }

    /**
     * Both view model factories take this same provider instance.
     */
    public static final class AnalyticsTrackerProvider implements Provider {
        public final CoreComponent component;

        public AnalyticsTrackerProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker analyticsTracker = this.component.getCompositeAnalytics();
            DeviceInfo.checkNotNullComponent(analyticsTracker);
            return analyticsTracker;
        }
    }

    /**
     * Supplies the ServicesCache, which only premiumLandingViewModelFactory takes.
     */
    public static final class CoreProvider implements Provider {
        public final CoreComponent component;

        public CoreProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServicesCache serviceManager = this.component.getServiceManager();
            DeviceInfo.checkNotNullComponent(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Supplies the NewspaperDao, which only premiumLandingViewModelFactory takes.
     */
    public static final class NewspaperDaoProvider implements Provider {
        public final CoreComponent component;

        public NewspaperDaoProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            NewspaperDao newspaperDao = this.component.getNewspaperDao();
            DeviceInfo.checkNotNullComponent(newspaperDao);
            return newspaperDao;
        }
    }
}
