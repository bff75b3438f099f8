/*
 * Wires the reading screens' view model providers out of one AppComponent. Small Provider classes
 * each fetch one object from the component and reject null. They are built once in the constructor
 * and shared by the five factory objects made there. Those factories, plus two shared holder
 * instances, are keyed by view model class in a map, which a single lazily made ViewModelFactory
 * wraps. Further public fields expose the same lookup providers under other names, plus a few
 * lambda providers.
 */
package app.di2;

import app.analytics3.CompositeAnalyticsTracker;
import app.ads.AdvertisementViewModel;
import app.article2.ArticlePreviewViewModel;
import app.article2.ProviderFactory;
import app.article.ui.PickerSizing;
import app.article5.ArticleViewModel;
import app.article5.PageViewModelProvider;
import app.ui.dispatch.ComponentProvider;
import app.ui.dispatch.HomeFeedViewModel;
import app.factory.DataProviderViewModel;
import app.factory.ReaderFactory;
import app.fragments.ArticleListViewModel;
import app.fragments.ReaderProvider;
import app.library.ServiceFactory;
import app.di5.AppComponent;
import app.di5.ViewModelFactory;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.translation.AutoTranslationManager;
import app.viewmodel.StandaloneViewModel;
import app.viewmodel.StandaloneViewModelFactory;
import ads.view.ViewFactory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import io.ExceptionReporter;

import com.evsanor.pressreader.android.core.ServicesCache;

import java.util.LinkedHashMap;

public final class AppServices {
    /**
     * Registered below for AdvertisementViewModel; it is given the analytics and ViewFactory
     * lookups.
     */
    public final ServiceFactory pagerSource;
    public final ProviderFactory navigator;
    /**
     * Registered for ArticleViewModel; it is built from the service manager, analytics,
     * ViewFactory and AutoTranslationManager lookups.
     */
    public final PageViewModelProvider readerStore;
    public final ReaderProvider bookStore;
    public final ComponentProvider layoutProvider;
    public final Provider<ViewModelFactory> mapProvider;
    public final AppComponent component;
    /** The comments thread views' loader and configuration (BaseCommentsThreadView). */
    public final Provider<app.article3.ArticleCommentsLoader> commentsLoaderProvider;
    public final Provider<AppConfig> configProvider;
    /** The article options popup's collections, configuration, analytics and reader settings. */
    public final Provider<app.article3.CollectionRepository> collectionRepositoryProvider;
    public final Provider<AppConfig> appConfigProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsProvider;
    public final Provider<ReaderSettings> readerSettingsProvider;
    /** The article tools block's names: the same collections, settings and analytics, and the services. */
    public final Provider<app.article3.CollectionRepository> collectionsServiceProvider;
    public final Provider<ReaderSettings> userSettingsProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsTrackerProvider;
    public final Provider<com.evsanor.pressreader.android.core.ServicesCache> serviceManagerProvider;

    /**
     * Each lookup object is created once here and handed to every factory that needs it, so the
     * factories share them. None of them caches its value, so each get asks the component again.
     */
    public AppServices(AppComponent appComponent) {
        this.component = appComponent;

        // ConfigProvider yields the PickerSizing held in appComponent.logProvider; AccountProvider
        // is the one that yields AppConfig.
        ConfigProvider configProvider = new ConfigProvider(appComponent);
        AccountProvider accountProvider = new AccountProvider(appComponent);
        navigator = new ProviderFactory(configProvider, accountProvider);

        AnalyticsProvider analyticsProvider = new AnalyticsProvider(appComponent);
        SubscriptionProvider subscriptionProvider = new SubscriptionProvider(appComponent);
        pagerSource = new ServiceFactory(analyticsProvider, subscriptionProvider, 1);

        ReaderSettingsProvider readerSettingsProvider = new ReaderSettingsProvider(appComponent);
        layoutProvider = new ComponentProvider(accountProvider, readerSettingsProvider,
                analyticsProvider, 0);

        SessionProvider sessionProvider = new SessionProvider(appComponent);
        CacheProvider cacheProvider = new CacheProvider(appComponent);
        readerStore = new PageViewModelProvider(sessionProvider, analyticsProvider,
                subscriptionProvider, cacheProvider);

        DatabaseProvider databaseProvider = new DatabaseProvider(appComponent);
        bookStore = new ReaderProvider(databaseProvider, sessionProvider);

        // Sized for the seven entries put below; the linked map keeps their insertion order.
        LinkedHashMap providers = dagger.internal.DaggerCollections.newLinkedHashMapWithExpectedSize(7);
        providers.put(ArticlePreviewViewModel.class, navigator);
        providers.put(AdvertisementViewModel.class, pagerSource);
        providers.put(HomeFeedViewModel.class, layoutProvider);
        providers.put(ArticleViewModel.class, readerStore);
        // These two entries use shared Holder instances rather than objects built from this
        // component.
        providers.put(DataProviderViewModel.class, ReaderFactory.Holder.INSTANCE);
        providers.put(StandaloneViewModel.class, StandaloneViewModelFactory.Holder.INSTANCE);
        providers.put(ArticleListViewModel.class, bookStore);
        // DoubleCheck builds the loader on the first get, reading the component's service manager
        // at that moment. It returns that same loader afterwards.
        commentsLoaderProvider = DoubleCheck.provider((Provider<app.article3.ArticleCommentsLoader>) () -> new app.article3.ArticleCommentsLoader(appComponent.getServiceManager()));
        // Not memoized: each get calls getAppConfiguration again and, unlike AccountProvider,
        // applies no null check.
        this.configProvider = () -> appComponent.getAppConfiguration();
        // Reads the AppContainer singleton on each get, rather than the component passed in.
        collectionRepositoryProvider = () -> app.di5.AppContainer.getInstance().collectionRepository;
        // From here on the fields alias existing providers. appConfigProvider is the
        // AccountProvider, and the settings and analytics pairs below each share one
        // ReaderSettingsProvider and one AnalyticsProvider.
        this.appConfigProvider = accountProvider;
        this.analyticsProvider = analyticsProvider;
        this.readerSettingsProvider = readerSettingsProvider;
        // Same lambda object as collectionRepositoryProvider.
        this.collectionsServiceProvider = collectionRepositoryProvider;
        this.userSettingsProvider = readerSettingsProvider;
        this.analyticsTrackerProvider = analyticsProvider;
        // Goes through AppContainer like the collections lambda, whereas SessionProvider asks
        // appComponent.getServiceManager().
        this.serviceManagerProvider = () -> app.di5.AppContainer.getInstance().getServiceManager();
        // One ViewModelFactory over the map, made on first use and kept.
        mapProvider = DoubleCheck.provider((Provider<ViewModelFactory>) () -> new ViewModelFactory(providers));
    }

    /**
     * Raw Provider returning Object. Its get reads appComponent.logProvider.get(), and
     * checkNotNullFromComponent throws NullPointerException if that is null. The other lookup
     * classes below follow the same pattern.
     */
    public static final class ConfigProvider implements Provider {
        public final AppComponent appComponent;

        public ConfigProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            PickerSizing result = appComponent.logProvider.get();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields getAppConfiguration(); it is also exposed as appConfigProvider.
     */
    public static final class AccountProvider implements Provider {
        public final AppComponent appComponent;

        public AccountProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfig result = appComponent.getAppConfiguration();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields the CompositeAnalyticsTracker from getConfig(); it is shared by three factories and
     * two fields.
     */
    public static final class AnalyticsProvider implements Provider {
        public final AppComponent appComponent;

        public AnalyticsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker result = appComponent.getConfig();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields the ViewFactory from getPreferences(); it is used by ServiceFactory and
     * PageViewModelProvider.
     */
    public static final class SubscriptionProvider implements Provider {
        public final AppComponent appComponent;

        public SubscriptionProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ViewFactory result = appComponent.getPreferences();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields ReaderSettings from getSessionInfo(); it is used by ComponentProvider and two fields.
     */
    public static final class ReaderSettingsProvider implements Provider {
        public final AppComponent appComponent;

        public ReaderSettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ReaderSettings result = appComponent.getSessionInfo();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields the ServicesCache from getServiceManager(), for PageViewModelProvider and
     * ReaderProvider.
     */
    public static final class SessionProvider implements Provider {
        public final AppComponent appComponent;

        public SessionProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServicesCache result = appComponent.getServiceManager();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Yields the AutoTranslationManager from getProfile(); it is used only by
     * PageViewModelProvider.
     */
    public static final class CacheProvider implements Provider {
        public final AppComponent appComponent;

        public CacheProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AutoTranslationManager result = appComponent.getProfile();
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }

    /**
     * Unlike the others, builds a new io.CrashReporter from the app configuration on every get, so
     * no two callers share one.
     */
    public static final class DatabaseProvider implements Provider {
        public final AppComponent appComponent;

        public DatabaseProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ExceptionReporter result = new io.CrashReporter(appComponent.getAppConfiguration());
            Preconditions.checkNotNullFromComponent(result);
            return result;
        }
    }
}
