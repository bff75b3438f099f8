/*
 * Holds a set of provider slots plus twelve nested providers and hands the catalog screen its
 * view-model factory. Each nested class wraps a CoreComponent and, on every get(), asks it for one
 * object; nine of them pass that object through DeviceInfo.checkNotNullComponent before returning
 * it. The public fields are slots for providers and factories, and this class assigns none of
 * them. inject reads only viewModelFactoryProvider, so that slot must be filled before any
 * fragment is injected.
 */
package app.di;

import com.google.gson.Gson;
import com.lanvinix.pressreader.android.data.database.CatalogDatabase;
import com.evsanor.pressreader.android.core.ServicesCache;

import api.CategoryApi;
import api.DownloadApi;
import api.IssueApi;
import api.SearchApi;
import app.authorization.ServiceFactory;
import app.books.BooksCacheReset;
import app.books.BooksRepositoryProvider;
import cache.PublicationDetailsCache;
import app.catalog7.CatalogClient;
import app.catalog.data.CatalogResourcesRemoteDataSource;
import app.categories.BooksCategoryRepository;
import app.categories.CategoryFlows;
import app.categories.DateSearchRepository;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.HomeCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecommendedCategoryRepository;
import app.category.CategoryViewModelProvider;
import component.CoreComponent;
import app.di5.ViewModelFactory;
import app.config.RemoteConfigProvider;
import app.data.ConnectionChecker;
import app.di.CustomProfileFactory;
import app.catalog.dao.FavoritesSource;
import app.catalog.dao.IssueDao;
import app.catalog.dao.PublicationCategoryDao;
import app.catalog.dao.ReadingListSource;
import app.catalog.dao.NorviRenDao;
import app.catalog.dao.RecommendedDao;
import app.factory2.DelegatingProvider;
import javax.inject.Provider;
import app.details.PublicationDetailsViewModelFactory;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.favorite.FavoritesRemoteDataSourceFactory;
import app.hotspot3.HotspotManager;
import app.info.GeneralAppInfo;
import app.di.ManagerFactory;
import player.PlayerState;
import app.purchase.GeneralRequester;
import app.purchase.InAppRequester;
import app.catalog2.CatalogDependencyProvider;
import app.catalog2.RadioProvider;
import app.catalog2.ServiceProvider;
import remote.RemoteApi;
import app.catalog4.CatalogRepository;
import app.ui2.DatabaseHelper;
import app.ui2.ResourceStrings;
import app.ui2.ServiceReachabilityManager;
import app.services2.AppServices;
import app.services2.CoreHolder;
import app.services2.ReaderServices;
import app.subscriptions2.ResponseCache;
import app.subscriptions2.SubscriptionCache;
import app.text.util.DeviceInfo;
import app.landalix.ProfileRepository;
import app.landalix.SubscriptionRepository;
import app.providers2.EditTextSpinnerListenerProvider;
import app.base.ZeroedBase;
import app.booksapi.BooksServices;
import app.catalog.PublicationsCatalogViewModelProvider;
import app.mapping.BookDetailsMapperFactory;
import app.puzzles.CompositeProvider;
import app.storage.CatalogLocalDataSourceFactory;
import provider.SubscriptionResponseMapper;
import provider.ProfileMapper;
import provider.SparseArrayMapper;
import provider.UpdateCcDataMapper;

public final class AppComponent
{
	public static final class ApiProvider implements Provider
	{
		/**
		 * The wrapped component; get() reads it on every call and never caches the result, so each
		 * call goes back to CoreComponent.
		 */
		public final CoreComponent component;

		public ApiProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			// The same fetch, check and return steps repeat in every checked provider below; the
			// result leaves as a plain Object, so callers must cast it.
			DatabaseHelper s = component.getStore();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Returns getContext() with no null check. MultiProvider casts its delegate to this class and
	 * reads the public component field directly to build the Room database.
	 */
	public static final class ContextProvider implements Provider
	{
		public final CoreComponent component;

		public ContextProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			return component.getContext();
		}
	}

	/**
	 * Calls createDownloadHelper() on every get(), with no null check, so each caller receives
	 * whatever that method returns for that call.
	 */
	public static final class ExtrasProvider implements Provider
	{
		public final CoreComponent component;

		public ExtrasProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			return component.createDownloadHelper();
		}
	}

	/**
	 * Yields the DeviceIdentifier from getGeneralInfo(), checked before it is returned.
	 */
	public static final class ConfigProvider implements Provider
	{
		public final CoreComponent component;

		public ConfigProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			DeviceIdentifier s = component.getGeneralInfo();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the ServicesCache from getServiceManager(), checked before it is returned.
	 */
	public static final class CoreProvider implements Provider
	{
		public final CoreComponent component;

		public CoreProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			ServicesCache s = component.getServiceManager();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the AppConfig from getAppConfiguration(), checked before it is returned.
	 */
	public static final class AnalyticsProvider implements Provider
	{
		public final CoreComponent component;

		public AnalyticsProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			AppConfig s = component.getAppConfiguration();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the ResourceStrings from getPlanStore(), checked; MultiProvider's default case casts
	 * its delegate's result to this type.
	 */
	public static final class SettingsProvider implements Provider
	{
		public final CoreComponent component;

		public SettingsProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			ResourceStrings s = component.getPlanStore();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the ReaderSettings from getSessionInfo(), checked before it is returned.
	 */
	public static final class LicenseProvider implements Provider
	{
		public final CoreComponent component;

		public LicenseProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			ReaderSettings s = component.getSessionInfo();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the GeneralAppInfo from getCache(), checked before it is returned.
	 */
	public static final class NetworkProvider implements Provider
	{
		public final CoreComponent component;

		public NetworkProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			GeneralAppInfo s = component.getCache();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the HotspotManager from getLibrary(), checked before it is returned.
	 */
	public static final class ArticleProvider implements Provider
	{
		public final CoreComponent component;

		public ArticleProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			HotspotManager s = component.getLibrary();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Yields the CatalogClient from getRequestHelper(), checked; MultiProvider's case 1 casts its
	 * delegate's result to CatalogClient, so this provider fits that case.
	 */
	public static final class MetricsProvider implements Provider
	{
		public final CoreComponent component;

		public MetricsProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			CatalogClient s = component.getRequestHelper();
			DeviceInfo.checkNotNullComponent(s);
			return s;
		}
	}

	/**
	 * Calls createReaderDependencies() on every get(), with no null check.
	 */
	public static final class RepositoryProvider implements Provider
	{
		public final CoreComponent component;

		public RepositoryProvider(CoreComponent component)
		{
			this.component = component;
		}

		@Override
		public Object get()
		{
			return component.createReaderDependencies();
		}
	}

	/**
	 * Slots declared as Provider<T> give typed get() results; raw Provider slots return Object and
	 * need a cast wherever they are used.
	 */
	public ContextProvider contextProvider;
	/**
	 * Go by the declared type, not the field name: this slot holds a ConfigProvider, which yields
	 * a DeviceIdentifier.
	 */
	public ConfigProvider httpClientProvider;
	public Provider<Gson> gsonProvider;
	public Provider<ZeroedBase> apiClientProvider;
	public Provider catalogServiceProvider;
	/**
	 * Holds a CoreProvider (ServicesCache); the next slot holds an AnalyticsProvider (AppConfig).
	 */
	public CoreProvider serviceManagerProvider;
	public AnalyticsProvider userSettingsProvider;
	public Provider<ConnectionChecker> settingsStoreProvider;
	public Provider<ServiceReachabilityManager> remoteConfigProvider;
	public ServiceProvider catalogDataSourceProvider;
	public ServiceFactory catalogRemoteSourceProvider;
	public Provider<CatalogDatabase> catalogDatabaseProvider;
	public Provider issueDaoProvider;
	public Provider articleDaoProvider;
	public Provider historyDaoProvider;
	public CatalogLocalDataSourceFactory localSourceProvider;
	public Provider preferencesProvider;
	public CustomProfileFactory preferenceReaderProvider;
	public BookDetailsMapperFactory preferenceWriterProvider;
	/**
	 * Holds a SettingsProvider, which yields ResourceStrings.
	 */
	public SettingsProvider dispatcherProvider;
	public Provider<GeneralCategoryRepository> issuesRepositoryProvider;
	public Provider<NorviRenCategoryRepository> newspapersRepositoryProvider;
	/**
	 * Holds a MetricsProvider, which yields a CatalogClient.
	 */
	public MetricsProvider databaseHelperProvider;
	public Provider<GeneralRequester> pageLoaderProvider;
	public Provider pageParserProvider;
	public Provider<ProfileMapper> pageIndexProvider;
	public Provider<SparseArrayMapper> pageMetaProvider;
	public Provider<UpdateCcDataMapper> pageLayoutProvider;
	public Provider pagesRepositoryProvider;
	/**
	 * Holds an ArticleProvider, which yields a HotspotManager.
	 */
	public ArticleProvider analyticsTrackerProvider;
	public Provider<HomeCategoryRepository> publicationsRepositoryProvider;
	public Provider<BooksServices> booksApiProvider;
	public BooksRepositoryProvider booksRemoteSourceProvider;
	public Provider booksLocalSourceProvider;
	public Provider booksCacheProvider;
	public Provider booksStorageProvider;
	public Provider booksStoreProvider;
	public Provider booksRepositoryProvider;
	public Provider<BooksCategoryRepository> booksInteractorProvider;
	public Provider downloadsApiProvider;
	public FavoritesRemoteDataSourceFactory downloadsRemoteSourceProvider;
	public Provider downloadsDaoProvider;
	public Provider<FavoriteCategoryRepository> downloadsRepositoryProvider;
	public Provider subscriptionsDaoProvider;
	public app.featured.ProviderFactory subscriptionsLocalSourceProvider;
	public Provider subscriptionsApiProvider;
	public Provider<RecommendedCategoryRepository> subscriptionsRepositoryProvider;
	public CatalogRepositoryFactory catalogRepositoryProvider;
	public CatalogDependencyProvider booksUseCaseProvider;
	public Provider<RemoteApi> searchApiProvider;
	public CompositeProvider searchRepositoryProvider;
	public EditTextSpinnerListenerProvider errorMapperProvider;
	public RemoteConfigProvider resourcesProvider;
	public Provider<CategoryFlows> featureFlagsProvider;
	public RadioProvider formatterProvider;
	public PublicationsCatalogViewModelProvider catalogViewModelFactory;
	public CategoryViewModelProvider libraryViewModelFactory;
	public Provider recommendationsDaoProvider;
	public CatalogCategoryRepositoryFactory.IssueLocal recommendationsLocalSourceProvider;
	public Provider recommendationsApiProvider;
	public Provider recommendationsRepositoryProvider;
	public DelegatingProvider recommendationsUseCaseProvider;
	public app.article3.ProviderFactory recommendationsLoaderProvider;
	/**
	 * Holds a RepositoryProvider, which calls createReaderDependencies().
	 */
	public RepositoryProvider hotzoneProvider;
	public Provider pageCacheProvider;
	public Provider<SubscriptionCache> pageCacheParserProvider;
	/**
	 * Holds an ExtrasProvider, which calls createDownloadHelper().
	 */
	public ExtrasProvider navigationProvider;
	public Provider<SubscriptionResponseMapper> pageCacheIndexProvider;
	public Provider pageCacheRepositoryProvider;
	public PublicationDetailsViewModelFactory discoverViewModelFactory;
	public app.catalog.ui.CatalogViewModelFactory booksViewModelFactory;
	/**
	 * The only slot this class reads; left null, inject throws NullPointerException.
	 */
	public Provider<ViewModelFactory> viewModelFactoryProvider;

	/** Hands the catalog screen its view-model factory. */
	public void inject(app.catalog.PublicationsCatalogFragment fragment) {
		// get() runs on each injection, so the fragment receives whatever the provider returns at
		// that moment.
		fragment.setViewModelFactory(viewModelFactoryProvider.get());
	}
}
