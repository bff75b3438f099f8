/*
 * Assembles the app's dependency graph on top of a CoreComponent. Nested adapter classes each
 * fetch one object from the CoreComponent on every get(), and the constructor threads those
 * adapters into view model, repository and reader providers in dependency order, so every provider
 * exists before it is handed to the next. Providers passed through DoubleCheck.provider create
 * their object on the first get() and return that same object afterwards, which lets the account
 * store, catalog repository and reader parts be shared. The six view model providers are collected
 * in a class-keyed map that backs one cached ViewModelFactory.
 */
package app.di4;

import app.accounts.AccountStoreProvider;

import app.catalog.details.PublicationDetailsViewModel;
import app.catalog.details.PublicationDetailsViewModelProvider;
import app.catalog.home.CatalogFilterViewModel;
import app.catalog.home.CatalogFilterViewModelProvider;
import app.catalog.home.CatalogViewModel;
import app.catalog.home.CatalogViewModelProvider;
import app.catalog.publications.PublicationsViewModel;
import app.catalog.publications.PublicationsViewModelProvider;
import app.catalog.repository.CatalogCache;
import app.catalog.repository.CatalogCacheProvider;
import app.catalog.repository.CatalogRepository;
import app.catalog.repository.CatalogRepositoryProvider;
import app.catalog.usecase.CatalogInteractorProvider;
import app.catalog.usecase.CatalogUseCaseProvider;

import app.config.AppConfiguration;
import app.config.ConfigRepository;

import app.content.ContentRepository;
import app.content.remote.ContentService;

import app.data.AccountStore;

import app.di.CoreComponent;
import app.di.ViewModelFactory;
import app.di.ViewModelFactoryProvider;

import app.network.NetworkMonitor;

import app.payment.PaymentHandlerProvider;

import app.prefs.AppPreferences;
import app.prefs.ReaderPreferences;
import app.prefs.UserPreferences;

import app.purchase.PurchaseService;

import app.reader.content.ReaderContentLoader;
import app.reader.content.ReaderContentLoaderProvider;
import app.reader.layout.PageLayoutCalculator;
import app.reader.layout.PageLayoutCalculatorProvider;
import app.reader.mapping.ImageMapper;
import app.reader.mapping.ImageMapperProvider;
import app.reader.mapping.LinkMapper;
import app.reader.mapping.LinkMapperProvider;
import app.reader.mapping.TextStyleMapper;
import app.reader.mapping.TextStyleMapperProvider;
import app.reader.render.ArticleRenderer;
import app.reader.render.ArticleRendererProvider;

import app.search.SearchViewModel;
import app.search.SearchViewModelProvider;
import app.search.results.SearchResultsViewModel;
import app.search.results.SearchResultsViewModelProvider;

import app.services.ServiceManager;

import app.util.Checks;

import com.google.android.gms.internal.icing.HashCapacity;

import com.evsanor.pressreader.android.core.CoreServices;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Provider;

import java.util.LinkedHashMap;

/**
 * Every field is public and final and is set only in the constructor, so any code holding this
 * component reads the same provider objects the graph was wired with.
 */
public final class AppComponent {
    /**
     * Each adapter below is given this same instance and reads from it only inside its own get().
     */
    public final CoreComponent coreComponent;
    /**
     * Plain adapter with no caching: every get() asks CoreComponent again. It is passed to all six
     * view model providers and to the payment handler provider.
     */
    public final ServiceManagerProviderImpl serviceManagerProvider;
    public final CoreServicesProviderImpl coreServicesProvider;
    public final NetworkMonitorProviderImpl networkMonitorProvider;
    public final AppConfigurationProviderImpl appConfigurationProvider;
    public final CatalogViewModelProvider catalogViewModelProvider;
    public final CatalogFilterViewModelProvider catalogFilterViewModelProvider;
    public final UserPreferencesProviderImpl userPreferencesProvider;
    public final PublicationsViewModelProvider publicationsViewModelProvider;
    public final PublicationDetailsViewModelProvider publicationDetailsViewModelProvider;
    /**
     * Wrapped in DoubleCheck, so one AccountStore is created on the first get() and reused; the
     * catalog repository provider depends on it.
     */
    public final Provider<AccountStore> accountStoreProvider;
    /**
     * Cached repository shared by the search view model, the use-case chain and the search results
     * view model, so all three reach the same instance.
     */
    public final Provider<CatalogRepository> catalogRepositoryProvider;
    public final SearchViewModelProvider searchViewModelProvider;
    public final SearchResultsViewModelProvider searchResultsViewModelProvider;
    /**
     * Resolves to one cached ViewModelFactory built over the class-keyed map of view model
     * providers.
     */
    public final Provider<ViewModelFactory> viewModelFactoryProvider;
    /**
     * Cached from a shared singleton provider; nothing else in this constructor consumes it.
     */
    public final Provider<CatalogCache> catalogCacheProvider;
    /**
     * Cached content loader; this same wrapper is passed into articleRendererProvider, so the
     * renderer and any direct caller share one loader.
     */
    public final Provider<ReaderContentLoader> readerContentLoaderProvider;
    public final Provider<PageLayoutCalculator> pageLayoutCalculatorProvider;
    public final Provider<TextStyleMapper> textStyleMapperProvider;
    public final Provider<ImageMapper> imageMapperProvider;
    public final Provider<LinkMapper> linkMapperProvider;
    /**
     * Cached renderer built from the five reader providers declared just above it.
     */
    public final Provider<ArticleRenderer> articleRendererProvider;

    /**
     * The adapters and DoubleCheck wrappers created here only store their arguments; CoreComponent
     * is read when a get() runs, not while this constructor runs.
     */
    public AppComponent(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
        this.serviceManagerProvider = new ServiceManagerProviderImpl(coreComponent);
        // Kept local rather than stored in fields: the two preference adapters are needed only as
        // constructor arguments below, yet each is shared by several providers.
        AppPreferencesProviderImpl appPreferencesProvider = new AppPreferencesProviderImpl(coreComponent);
        ReaderPreferencesProviderImpl readerPreferencesProvider = new ReaderPreferencesProviderImpl(coreComponent);
        this.coreServicesProvider = new CoreServicesProviderImpl(coreComponent);
        this.networkMonitorProvider = new NetworkMonitorProviderImpl(coreComponent);
        this.appConfigurationProvider = new AppConfigurationProviderImpl(coreComponent);
        this.catalogViewModelProvider = new CatalogViewModelProvider(this.serviceManagerProvider, appPreferencesProvider, readerPreferencesProvider, this.coreServicesProvider, this.networkMonitorProvider, this.appConfigurationProvider);
        this.catalogFilterViewModelProvider = new CatalogFilterViewModelProvider(this.coreServicesProvider, this.serviceManagerProvider, 0);
        this.userPreferencesProvider = new UserPreferencesProviderImpl(coreComponent);
        this.publicationsViewModelProvider = new PublicationsViewModelProvider(this.serviceManagerProvider, appPreferencesProvider, readerPreferencesProvider, this.userPreferencesProvider, this.coreServicesProvider);
        // One purchase adapter instance serves both the payment handler provider and the
        // publication details provider.
        PurchaseServiceProviderImpl purchaseServiceProvider = new PurchaseServiceProviderImpl(coreComponent);
        PaymentHandlerProvider paymentHandlerProvider = new PaymentHandlerProvider(purchaseServiceProvider, this.appConfigurationProvider, this.coreServicesProvider, this.serviceManagerProvider);
        CatalogBundleProviderImpl catalogBundleProvider = new CatalogBundleProviderImpl(coreComponent);
        // Takes the payment handler provider built two lines above, so that line has to stay ahead
        // of this one.
        this.publicationDetailsViewModelProvider = new PublicationDetailsViewModelProvider(this.networkMonitorProvider, appPreferencesProvider, this.serviceManagerProvider, this.appConfigurationProvider, purchaseServiceProvider, paymentHandlerProvider, catalogBundleProvider);
        // Must be created before the repository provider on the next line, which takes it as a
        // dependency.
        this.accountStoreProvider = DoubleCheck.provider(new AccountStoreProvider(appPreferencesProvider, 2));
        this.catalogRepositoryProvider = DoubleCheck.provider(new CatalogRepositoryProvider(this.accountStoreProvider, this.coreServicesProvider));
        // Region adapter used only by the search view model provider.
        RegionProviderImpl regionProvider = new RegionProviderImpl(coreComponent);
        this.searchViewModelProvider = new SearchViewModelProvider(this.catalogRepositoryProvider, regionProvider, this.serviceManagerProvider, this.networkMonitorProvider, this.appConfigurationProvider);
        // The use case wraps the cached repository provider and the interactor wraps the use case;
        // because the repository provider is a DoubleCheck, every layer reaches the same
        // repository.
        CatalogUseCaseProvider catalogUseCaseProvider = new CatalogUseCaseProvider(this.catalogRepositoryProvider);
        CatalogInteractorProvider catalogInteractorProvider = new CatalogInteractorProvider(catalogUseCaseProvider);
        ConfigRepositoryProviderImpl configRepositoryProvider = new ConfigRepositoryProviderImpl(coreComponent);
        // Receives the repository twice, through the interactor chain and directly, and both
        // routes resolve to the one cached instance.
        this.searchResultsViewModelProvider = new SearchResultsViewModelProvider(catalogInteractorProvider, this.userPreferencesProvider, this.coreServicesProvider, configRepositoryProvider, this.catalogRepositoryProvider, this.serviceManagerProvider);

        // ViewModel providers keyed by their ViewModel class
        LinkedHashMap map = new LinkedHashMap<>(HashCapacity.forExpectedSize(6));
        // LinkedHashMap keeps these entries in insertion order; six keys are put, matching the
        // size given to HashCapacity, and a second put with the same class key would replace the
        // earlier provider.
        map.put(CatalogViewModel.class, this.catalogViewModelProvider);
        map.put(CatalogFilterViewModel.class, this.catalogFilterViewModelProvider);
        map.put(PublicationsViewModel.class, this.publicationsViewModelProvider);
        map.put(PublicationDetailsViewModel.class, this.publicationDetailsViewModelProvider);
        SearchViewModelProvider searchProvider = this.searchViewModelProvider;
        // Only the two search providers go through Checks.requireNonNull, labelled 'provider',
        // before entering the map; the four entries above are put without that check.
        Checks.requireNonNull(searchProvider, "provider");
        map.put(SearchViewModel.class, searchProvider);
        SearchResultsViewModelProvider searchResultsProvider = this.searchResultsViewModelProvider;
        Checks.requireNonNull(searchResultsProvider, "provider");
        map.put(SearchResultsViewModel.class, searchResultsProvider);
        // MapProviderFactory hands out the map of providers itself, so the factory receives
        // providers rather than ready-made view models.
        MapProviderFactory viewModelProviders = new MapProviderFactory<>(map);
        // Cached like the repository: every get() after the first returns the same
        // ViewModelFactory.
        this.viewModelFactoryProvider = DoubleCheck.provider(new ViewModelFactoryProvider(viewModelProviders));
        // INSTANCE is a shared provider, but DoubleCheck caches the first object it yields, so
        // later get() calls on this field never reach it again.
        this.catalogCacheProvider = DoubleCheck.provider(CatalogCacheProvider.InstanceHolder.INSTANCE);
        ContentRepositoryProviderImpl contentRepositoryProvider = new ContentRepositoryProviderImpl(coreComponent);
        ContentServiceProviderImpl contentServiceProvider = new ContentServiceProviderImpl(coreComponent);
        // The content repository and content service adapters stay local because they feed only
        // this cached loader.
        this.readerContentLoaderProvider = DoubleCheck.provider(new ReaderContentLoaderProvider(contentRepositoryProvider, contentServiceProvider));
        this.pageLayoutCalculatorProvider = DoubleCheck.provider(PageLayoutCalculatorProvider.InstanceHolder.INSTANCE);
        this.textStyleMapperProvider = DoubleCheck.provider(TextStyleMapperProvider.InstanceHolder.INSTANCE);
        this.imageMapperProvider = DoubleCheck.provider(ImageMapperProvider.InstanceHolder.INSTANCE);
        this.linkMapperProvider = DoubleCheck.provider(LinkMapperProvider.InstanceHolder.INSTANCE);
        // Built last because it takes the five cached reader providers; the renderer therefore
        // gets the same loader, calculator and mappers that the fields above hand out.
        this.articleRendererProvider = DoubleCheck.provider(new ArticleRendererProvider(this.readerContentLoaderProvider, this.pageLayoutCalculatorProvider, this.textStyleMapperProvider, this.imageMapperProvider, this.linkMapperProvider));
    }

    /**
     * Pattern repeated by the adapters below: hold the CoreComponent, and on each get() fetch the
     * object afresh and pass it to Checks.requireProvided before returning it; nothing is cached
     * in the adapter.
     */
    public static final class ServiceManagerProviderImpl implements Provider {
        public final CoreComponent component;

        public ServiceManagerProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        /**
         * Returns Object because the raw Provider type is implemented, so nothing at compile time
         * ties the returned value to the type a receiver expects.
         */
        @Override
        public final Object get() {
            ServiceManager serviceManager = this.component.getServiceManager();
            // Runs on every get(), so whatever Checks.requireProvided does with a missing service
            // happens when a dependency is requested, not when the component is built.
            Checks.requireProvided(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Shared by the catalog, publications and publication details view model providers and by the
     * AccountStore provider.
     */
    public static final class AppPreferencesProviderImpl implements Provider {
        public final CoreComponent component;

        public AppPreferencesProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            AppPreferences appPreferences = this.component.getAppPreferences();
            Checks.requireProvided(appPreferences);
            return appPreferences;
        }
    }

    /**
     * Reader preferences reach only the catalog and publications view model providers.
     */
    public static final class ReaderPreferencesProviderImpl implements Provider {
        public final CoreComponent component;

        public ReaderPreferencesProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            ReaderPreferences readerPreferences = this.component.getReaderPreferences();
            Checks.requireProvided(readerPreferences);
            return readerPreferences;
        }
    }

    /**
     * Feeds the catalog, catalog filter, publications, payment handler, catalog repository and
     * search results providers.
     */
    public static final class CoreServicesProviderImpl implements Provider {
        public final CoreComponent component;

        public CoreServicesProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            CoreServices coreServices = this.component.getCoreServices();
            Checks.requireProvided(coreServices);
            return coreServices;
        }
    }

    /**
     * Consumed by the catalog, publication details and search view model providers.
     */
    public static final class NetworkMonitorProviderImpl implements Provider {
        public final CoreComponent component;

        public NetworkMonitorProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            NetworkMonitor networkMonitor = this.component.getNetworkMonitor();
            Checks.requireProvided(networkMonitor);
            return networkMonitor;
        }
    }

    /**
     * Consumed by the catalog, payment handler, publication details and search providers.
     */
    public static final class AppConfigurationProviderImpl implements Provider {
        public final CoreComponent component;

        public AppConfigurationProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = this.component.getAppConfiguration();
            Checks.requireProvided(appConfiguration);
            return appConfiguration;
        }
    }

    /**
     * Consumed only by the publications and search results view model providers.
     */
    public static final class UserPreferencesProviderImpl implements Provider {
        public final CoreComponent component;

        public UserPreferencesProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            UserPreferences userPreferences = this.component.getUserPreferences();
            Checks.requireProvided(userPreferences);
            return userPreferences;
        }
    }

    /**
     * Its value goes both to the payment handler and straight to the publication details provider.
     */
    public static final class PurchaseServiceProviderImpl implements Provider {
        public final CoreComponent component;

        public PurchaseServiceProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            PurchaseService purchaseService = this.component.getPurchaseService();
            Checks.requireProvided(purchaseService);
            return purchaseService;
        }
    }

    /**
     * Reads getCatalogBundles, which yields a BundleSyncManager, and is used only by the
     * publication details provider.
     */
    public static final class CatalogBundleProviderImpl implements Provider {
        public final CoreComponent component;

        public CatalogBundleProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            BundleSyncManager bundleSyncManager = this.component.getCatalogBundles();
            Checks.requireProvided(bundleSyncManager);
            return bundleSyncManager;
        }
    }

    /**
     * The one adapter whose get() returns the CoreComponent value without Checks.requireProvided,
     * so the search view model provider receives it unchecked.
     */
    public static final class RegionProviderImpl implements Provider {
        public final CoreComponent component;

        public RegionProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            return this.component.getRegionProvider();
        }
    }

    /**
     * Goes through CoreComponent's public configRepositoryProvider field rather than a getter, so
     * each get() delegates to that provider and then checks what it returns.
     */
    public static final class ConfigRepositoryProviderImpl implements Provider {
        public final CoreComponent component;

        public ConfigRepositoryProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            ConfigRepository configRepository = this.component.configRepositoryProvider.get();
            Checks.requireProvided(configRepository);
            return configRepository;
        }
    }

    /**
     * Consumed only by the reader content loader provider, together with the content service
     * adapter below.
     */
    public static final class ContentRepositoryProviderImpl implements Provider {
        public final CoreComponent component;

        public ContentRepositoryProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            ContentRepository contentRepository = this.component.getContentRepository();
            Checks.requireProvided(contentRepository);
            return contentRepository;
        }
    }

    public static final class ContentServiceProviderImpl implements Provider {
        public final CoreComponent component;

        public ContentServiceProviderImpl(CoreComponent coreComponent) {
            this.component = coreComponent;
        }

        @Override
        public final Object get() {
            ContentService contentService = this.component.getContentService();
            Checks.requireProvided(contentService);
            return contentService;
        }
    }
}
