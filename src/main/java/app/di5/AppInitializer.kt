/*
 * Builds the app's object graph by hand when the initializer is constructed, then publishes the
 * pieces through static holders that screens and services read later. The core component is
 * created first and stored in AppHolder.coreComponent. Every feature component built after it
 * reads the core back from that holder, so that assignment must stay ahead of them. The
 * process-wide container receives two kinds of field: eager values, resolved while the constructor
 * runs, and memoizing lazies, resolved on first use. Two RxJava jobs are started on the io
 * scheduler and may still be running after the constructor returns. The companion keeps a nullable
 * instance reference that this constructor never assigns.
 */
package app.di5

import android.content.ContextWrapper
import android.text.TextUtils

import androidx.datastore.preferences.protobuf.j1_2
import com.evsanor.pressreader.android.core.MainHandler

import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.R



import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import services.ServiceResolver


/**
 * Builds the CoreComponent and copies its providers into the AppComponent singleton. It then wires
 * listeners, sign-in providers and video players, and builds each feature component and publishes
 * it to its static holder. All of this happens in the constructor. Each construction appends to
 * the processor list (items), the analytics listeners and the event subscriptions again, and replaces the
 * component in every holder.
 */
class AppInitializer(context: ContextWrapper) {
    /**
     * The ServiceModule over the hub's core. Kotlin requires this val to be assigned on every path
     * through init, and here that happens only near the end, after every static holder above has
     * been filled.
     */
    val component: ServiceModule

    /**
     * Everything below runs on the constructing thread, in the order written. Only the Completable
     * and the Single jobs leave that thread, and the constructor does not wait for either of them.
     */
    init {
        // The process-wide container is created here, before anything reads it, and its provider
        // fields are set below from the component's providers.
        val appComponent = AppContainer.getOrCreate(context)
        // One ContextHolder instance is shared. It goes into the core component, and the ads
        // repository provider and the remote-config applier below capture it again, so all three
        // see the same wrapper around the context passed in.
        val contextHolder = ContextHolder(context)
        // The two TrackingModule arguments are separate instances, not one shared module.
        val analyticsModule = AnalyticsModule(tracking.TrackingModule(), tracking.TrackingModule(), settings.SettingsModule())
        val shareTargetModule = ShareTargetModule(null)
        val exitClickListenerModule = ExitClickListenerModule()
        val internalModule = app.factory3.InternalModule()
        val externalHelpersModule = ExternalHelpersModule()
        val fragmentModule = FragmentModule()
        val dialogModule = DialogModule()
        val permissionsModule = app.dependencies.DependencyModule()
        // The core component takes its nine modules by position, so the argument order must match
        // its constructor's parameter order.
        val coreComponent = AppComponent(
            contextHolder,
            exitClickListenerModule,
            internalModule,
            externalHelpersModule,
            fragmentModule,
            analyticsModule,
            shareTargetModule,
            dialogModule,
            permissionsModule
        )
        // The feature components built later in this constructor read the core from this static
        // field rather than from the local variable. If this assignment moved below them, they
        // would receive whatever value the holder had before, such as the core from an earlier
        // construction.
        app.compose.AppHolder.coreComponent = coreComponent
        // The view-model factories that the fragments read from app.di2.ComponentHolder.
        app.di2.ComponentHolder.component = app.di2.AppServices(coreComponent)
        // The payment screens' component: PaymentFragment and PremiumLandingFragment read it in onAttach.
        app.injection.ComponentHolder.component = app.injection.AppComponent(AppContextProvider(), coreComponent)
        appComponent.contextWrapper = context
        // Fields set through Scoped.lazy receive a wrapper around the provider. Fields set with
        // get() are resolved while this constructor runs, such as the device identifier, the
        // analytics tracker and the page-view repository. Moving a field between the two styles
        // changes when its object is built.
        appComponent.generalInfo = coreComponent.generalInfoProvider.get()
        // DoubleCheck.lazy memoizes. The wrapped provider runs on the first get(), and later calls
        // return that same object even if the provider itself would build a new one each time.
        appComponent.serviceManagerProvider = dagger.internal.DoubleCheck.lazy(coreComponent.serviceManagerProvider)
        appComponent.userSettingsProvider = dagger.internal.DoubleCheck.lazy(coreComponent.sessionProvider)
        // The container's field names do not match the core providers they wrap. readerViewModels
        // is over clientConfigRepositoryProvider, and later code uses getReaderViewModels() as the
        // client config repository, reading its providers map and its cache stream. In the same
        // way, ratingProviderLazy wraps hotzoneControllerProvider, and getRatingProvider() is
        // passed where a hotzone controller is expected.
        appComponent.readerViewModels = dagger.internal.DoubleCheck.lazy(coreComponent.clientConfigRepositoryProvider)
        appComponent.ratingProviderLazy = dagger.internal.DoubleCheck.lazy(coreComponent.hotzoneControllerProvider)
        appComponent.serviceReachabilityProvider = dagger.internal.DoubleCheck.lazy(coreComponent.reachabilityProvider)
        appComponent.appSettingsProvider = dagger.internal.DoubleCheck.lazy(coreComponent.serviceConfigProvider)
        // The notification helper is an object; the container hands it out through this lazy.
        appComponent.storageManager = dagger.Lazy { app.ui2.AlertNotificationsKt }
        // The user's library over the services cache and the reader settings.
        appComponent.userProvider = dagger.internal.DoubleCheck.lazy(javax.inject.Provider {
            app.library.MyLibraryCatalog(coreComponent.serviceManagerProvider.get(), app.settings2.UserSettingsHolder(coreComponent.sessionProvider.get()))
        })
        appComponent.appConfigurationHolder = dagger.internal.DoubleCheck.lazy(coreComponent.appConfigProvider)
        // The catalog tables' DAOs the catalog writers reach through the container, and the remote
        // config applier over the app config and the service config.
        @Suppress("UNCHECKED_CAST")
        appComponent.newspaperCountryDao = dagger.internal.DoubleCheck.lazy(app.database.NewspaperCountryDaoProvider.CountryDaoProviderHolder.instance as javax.inject.Provider<app.database.NewspaperCountryDao>)
        @Suppress("UNCHECKED_CAST")
        appComponent.newspaperCategoryDao = dagger.internal.DoubleCheck.lazy(app.database.NewspaperCategoryDaoProvider.CategoryDaoProviderHolder.instance as javax.inject.Provider<app.database.NewspaperCategoryDao>)
        // Unlike the country and category DAO providers above, which come from static holders and
        // ignore this core, the group DAO provider is built over the core's storeProvider. All
        // three are memoized by their lazies.
        @Suppress("UNCHECKED_CAST")
        appComponent.newspaperGroupDao = dagger.internal.DoubleCheck.lazy(app.di.CatalogDaoFactory(coreComponent.storeProvider) as javax.inject.Provider<app.database.NewspaperGroupDao>)
        // The catalog screen's banner ads (the container's cacheManager).
        @Suppress("UNCHECKED_CAST")
        appComponent.adsRepository = dagger.internal.DoubleCheck.lazy(app.ui.dispatch.ComponentProvider(
            javax.inject.Provider { contextHolder }, coreComponent.appConfigProvider, coreComponent.serviceManagerProvider, 1
        ) as javax.inject.Provider<ads.AdsRepository>)
        // The applier is built on first get() from the shared context holder, the app config and
        // the service config. One of the last statements of this constructor calls get() on this
        // lazy, so in practice the applier is created during construction.
        @Suppress("UNCHECKED_CAST")
        appComponent.remoteConfigApplier = dagger.internal.DoubleCheck.lazy(app.device.ProvidedServiceFactory(
            app.modules.ProviderHolder(contextHolder), coreComponent.appConfigProvider, coreComponent.serviceConfigProvider
        ) as javax.inject.Provider<app.device.RemoteConfigApplier>)
        // The screens' idle/prefetch state (TimeoutActivity reads it on every pause and resume).
        @Suppress("UNCHECKED_CAST")
        appComponent.notificationService = dagger.internal.DoubleCheck.lazy(app.prefetch.PreviewFactory(
            coreComponent.catalogDatabaseProvider, javax.inject.Provider { appComponent.getMyLibrary() }, coreComponent.sessionProvider
        ) as javax.inject.Provider<app.prefetch.NewspaperPrefetcher>)
        // Two more name mismatches: newsFeedProvider wraps the navigation controller provider, and
        // newsFeedRepoProvider wraps the navigation bar provider. The prefetcher lazy above reads
        // the library through a provider lambda, so getMyLibrary() runs only when the prefetcher
        // is first built, not at this point.
        appComponent.newsFeedProvider = dagger.internal.DoubleCheck.lazy(coreComponent.navigationControllerProvider)
        appComponent.newsFeedRepoProvider = dagger.internal.DoubleCheck.lazy(coreComponent.navigationBarProvider)
        // Eager: the composite analytics tracker is created now. The share helper, both event
        // handlers and the tracker list below need the instance itself, not a lazy.
        appComponent.analyticsTracker = coreComponent.catalogProvider.get()
        // The same composite tracker is read as connectionState by analytics callers and OrderHelper.
        appComponent.connectionState = appComponent.analyticsTracker
        // Also eager. The field is later unwrapped with !!, so a null from this provider makes
        // construction fail at the page-view tracker step.
        appComponent.pageViewAnalytics = coreComponent.pageViewAnalyticsRepositoryProvider.get()
        // The store is read directly as a field of the core, not through a provider.
        appComponent.databaseHelper = coreComponent.store
        appComponent.bookRepoProvider = dagger.internal.DoubleCheck.lazy(coreComponent.catalogDatabaseProvider)
        // The share helper the article and search screens share through (links by the bookmark sharing use case).
        appComponent.shareHelper = app.sharing.ShareHelper(app.sharing.BookmarkSharingUseCase(), appComponent.getBookRepository(), appComponent.analyticsTracker)
        // Kotlin's synchronized is inline and carries a contract that runs its block exactly once.
        // That contract is what allows this val to be assigned inside the block and read after it.
        val mergeMode: pipeline.PipelineMode
        // The lock excludes only code that also locks on appComponent, and only while the first
        // step is added and creation is announced. The later SyncStep and ReportStep additions
        // happen outside the lock.
        synchronized(appComponent) {
            mergeMode = pipeline.PipelineMode.Merge
            appComponent.items.add(pipeline.PipelineStep(mergeMode))
            // Sent after the first processor is added, so anything reacting to creation already
            // finds it in the processor list (items).
            lifecycle.StartupEvents.notifyCreated(appComponent)
        }

        // Each construction replaces the task queue and the collection repository with fresh
        // instances.
        appComponent.mTaskQueue = com.evsanor.pressreader.android.core.TaskQueue()
        appComponent.collectionRepository = app.article3.CollectionRepository()
        val analyticsTracker = appComponent.analyticsTracker
        val serviceManager = appComponent.serviceManager
        // The tracking handler receives the composite tracker and a ServiceResolver over the
        // service manager, both read from the container at this point.
        val trackingHandler = trackinghandlers.TrackingEventHandler(analyticsTracker, ServiceResolver(serviceManager))
        val userSettings = appComponent.userSettings
        // The navigation handler receives the same composite tracker as the tracking handler, read
        // from the container a second time.
        val navigationAnalyticsTracker = appComponent.analyticsTracker
        val navigationController = appComponent.navigationController
        val navigationHandler = eventhandlers.NavigationEventHandler(userSettings, navigationAnalyticsTracker, navigationController)
        // The chain receives the handlers in list order: tracking first, then navigation.
        val handlers = ArrayList<eventhandlers.EventHandler>(listOf(trackingHandler, navigationHandler))
        appComponent.mEventHandlers = eventhandlers.EventHandlerChain(handlers)
        appComponent.appHolder = app.compose.AppHolder()
        // The init action receives appComponent and the context. The Completable runs it on an io
        // thread, and the constructor continues without waiting. Because subscribe() is given no
        // error callback, any failure goes to RxJava's global error handler.
        val initAction = app.articles3.BackgroundTask(1, appComponent, context)
        io.reactivex.Completable.fromAction(initAction).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()

        // Sign-in providers
        val clientConfigRepository = appComponent.getReaderViewModels()
        // Google sign-in is registered only when the Play services check returns 0 (success).
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            val googleProvider = app.auth2.GoogleAuthProvider()
            clientConfigRepository.providers.put("google", googleProvider)
        }
        // TextUtils.isEmpty is true both for null and for a zero-length string, so a build whose
        // app-id resource is blank gets no Facebook provider.
        if (!TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
            val facebookProvider = app.auth2.FacebookLoginProvider()
            // The provider is switched on explicitly before it is put in the map.
            facebookProvider.enabled = true
            clientConfigRepository.providers.put("facebook", facebookProvider)
        }
        // The same blank-resource check guards Twitter. This provider is registered under the id
        // it reports rather than a literal key, and the Twitter helper is attached before
        // registration.
        if (!TextUtils.isEmpty(context.getString(R.string.twitter_app_id))) {
            val twitterProvider = app.auth2.TwitterAuthProvider(
                "twitter", context.getString(R.string.auth_twitter),
                context.getString(R.string.onboarding_authorization_twitter)
            )
            twitterProvider.twitterManager = app.twitterauth.TwitterAuthHelper()
            clientConfigRepository.providers.put(twitterProvider.id, twitterProvider)
        }
        // The email provider is the only one here that takes the context, and it is registered
        // unconditionally under its own id.
        val emailProvider = auth.EmailAuthProvider(context)
        clientConfigRepository.providers.put(emailProvider.id, emailProvider)
        val financialTimesProvider = app.auth2.OAuthProvider("ft", "Financial Times", "Financial Times")
        clientConfigRepository.providers.put(financialTimesProvider.id, financialTimesProvider)
        val guestProvider = auth.GuestAuthProvider()
        clientConfigRepository.providers.put(guestProvider.id, guestProvider)
        // The id, title and description are all the same literal, and registration uses the id the
        // provider reports.
        val openIdProvider = app.auth2.OpenIdConnectProvider("openidconnect", "openidconnect", "openidconnect")
        clientConfigRepository.providers.put(openIdProvider.id, openIdProvider)

        // Video presenter factories are registered in the static PresenterRegistry under fixed
        // name keys, one key per player type.
        val spotXFactory = spotx.SpotXVideoPresenter.SpotXVideoPresenterFactory()
        spotx.PresenterRegistry.factories.put("SpotX", spotXFactory)
        val youTubeFactory = video.YouTubePlayer.Factory()
        spotx.PresenterRegistry.factories.put("YouTube", youTubeFactory)
        // The client token is set before sdkInitialize so the SDK already has it when it starts.
        FacebookSdk.setClientToken(context.getString(R.string.facebook_client_token))
        FacebookSdk.sdkInitialize(context)
        // Set before the settings' start-up step, so it runs with the billing flag already in
        // place; that step sets the first-run onboarding flags and rotates the banner dates.
        appComponent.appConfiguration.billing.newPaymentFlowSupported = context.resources.getBoolean(R.bool.new_payment_flow_supported)
        appComponent.userSettings.initOnboardingFlags()

        // Analytics listeners
        val analytics = appComponent.analyticsTracker
        // This constructor appends five trackers to the composite, in this order: the Firebase
        // one, page views, device, the advertising one and the app events one.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val hotzoneController = appComponent.getRatingProvider()
        // Besides the Firebase instance, this tracker takes the hotzone controller obtained
        // through getRatingProvider().
        val firebaseTracker = app.analytics.AnalyticsTracker(firebaseAnalytics, hotzoneController)
        analytics.trackers.add(firebaseTracker)
        // The !! throws here if the page-view repository resolved eagerly earlier was null.
        val pageViewAnalyticsRepository = appComponent.pageViewAnalytics!!
        val pageViewTracker = app.analytics.PageViewEventsAnalyticsTracker(pageViewAnalyticsRepository)
        analytics.trackers.add(pageViewTracker)
        val deviceTracker = analyticstrackers.DeviceTracker(context)
        analytics.trackers.add(deviceTracker)
        // These values are read now and handed to the advertising tracker further down, after the
        // config subscription has been started.
        val adServiceManager = appComponent.coreServiceManager
        val adHotzoneController = appComponent.getRatingProvider()
        val configRepository = appComponent.getReaderViewModels()
        // entries starts as an empty HashMap so the Braze tracker holds a usable config before
        // the first client config arrives. The same adConfig object is passed to both the config
        // consumer and the tracker.
        val adConfig = cache.EntryMap()
        adConfig.entries = HashMap()
        val configMapper = app.ui.compose.DispatchFunction(7)
        val mapperFunction = adapters.MapperAdapter(2, configMapper)
        val configSubject = configRepository.cache
        // Each item from the config repository's cache stream is mapped and then delivered on the
        // Android main thread. The consumer that fills adConfig therefore runs there, not on the
        // thread that produced the item.
        val configStream = streams.MappedStream(configSubject, mapperFunction).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val configConsumer = catalogui.ConfigConsumer(19, adConfig)
        val consumerFunction = adapters.ConsumerAdapter(6, configConsumer)
        val errorLogger = adapters.ErrorLogger(5)
        // Stream errors go through this ErrorConsumer, which wraps the error logger.
        val errorConsumer = adconfig.ErrorConsumer(errorLogger)
        val completeAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION
        // The subscriber requests an unbounded number of items (RequestMax), and completion does
        // nothing. The returned subscriber is not stored, so nothing in this class cancels the
        // subscription.
        configStream.subscribeWith(io.reactivex.internal.subscribers.LambdaSubscriber(consumerFunction, errorConsumer, completeAction, io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE))
        val adUserSettings = appComponent.userSettings
        val advertisingTracker = app.analytics.BrazeAnalytics(context, adServiceManager, adHotzoneController, adConfig, adUserSettings)
        analytics.trackers.add(advertisingTracker)
        // The app events (Facebook) tracker takes only the context.
        val appEventsTracker = app.analytics.FacebookEventTracker(context)
        analytics.trackers.add(appEventsTracker)
        // The banner providers the container hands out: the promo banner and the trial banner.
        appComponent.serviceLocator = app.trial.CompositeBannerProvider(arrayListOf(
            app.trial.PromoBannerProvider(appComponent.userSettings, analytics, appComponent.navigationController),
            app.catalog.callbacks.PromoBannerProvider(analytics, app.data.TrialEligibilityRequests(appComponent.coreServiceManager))
        ))
        // The hub's banner row: its config flag, the ad banner and the free-trial banner over the trial card's handler.
        appComponent.bannerConfig = banners.ConfigBannerConfig(appComponent.appConfiguration)
        appComponent.adBanner = banners.ConfigAdBannerProvider(appComponent.appConfiguration)
        // serviceLocator is assigned just above, so the !! reads that composite. The trial banner
        // provider wraps the whole composite, with the promo banner first in its list.
        appComponent.freeTrialBanner = app.trial.TrialBannerProvider(appComponent.serviceLocator!!)
        // Added after PipelineStep, so the processor list (items) ends as pipeline, sync, report, all with the
        // same merge mode.
        appComponent.items.add(sync.SyncStep(mergeMode))
        appComponent.items.add(reports.ReportStep(mergeMode))
        val reportManager = reports.ReportManager.defaultInstance
        // The context mapper is set on the instance that getInstance() returns, and it carries the
        // context passed to this constructor.
        reports.ReportManager.getInstance().contextMapper = mapping.ContextMapper(13, context)
        val previousTheme = themes.ThemeConfig.current
        // ThemeConfig.current is a process-wide static, and each construction replaces it with a
        // new AppThemeConfig.
        themes.ThemeConfig.current = themeimpl.AppThemeConfig()

        val searchCore = app.compose.AppHolder.coreComponent
        val searchModule = SearchModule(0)
        val searchInternalModule = app.factory3.InternalModule()
        val searchExitModule = ExitClickListenerModule()
        val filterModule = FilterModule()
        val editionModule = EditionModule()
        val storeModule = j1_2()
        // The search component combines freshly created modules of its own with the core read back
        // from AppHolder.
        SearchComponentHolder.component = SearchComponent(searchInternalModule, searchModule, searchExitModule, filterModule, editionModule, storeModule, searchCore)
        val notesCore = app.compose.AppHolder.coreComponent
        val notesModule = ExitClickListenerModule()
        // The notes component takes only an exit-click module and the core. Bookmarks, offline,
        // shop and coupons below take the core alone.
        notes.NotesComponentHolder.component = notes.NotesComponent(notesModule, notesCore)
        val bookmarksCore = app.compose.AppHolder.coreComponent
        BookmarksComponentHolder.component = BookmarksComponent(bookmarksCore)
        val readerCore = app.compose.AppHolder.coreComponent
        // Reader and news each build their own ShareModule(0) rather than sharing one; both take the
        // main-thread handler holder.
        val readerShareModule = sharing.ShareModule(0)
        // MainHandler.getInstance() is called separately for the reader and for news, and each
        // component receives what that call returns.
        val readerWidgetModule = MainHandler.getInstance()
        ReaderComponentHolder.component = ReaderComponent(readerShareModule, readerWidgetModule, readerCore)
        val newsCore = app.compose.AppHolder.coreComponent
        val commentsModule = comments.CommentsModule()
        val newsWidgetModule = MainHandler.getInstance()
        val newsShareModule = sharing.ShareModule(0)
        val newsComponent = news.NewsComponent(commentsModule, newsWidgetModule, newsShareModule, newsCore)
        news.NewsComponentHolder.component = newsComponent
        val offlineCore = app.compose.AppHolder.coreComponent
        offline.OfflineComponentHolder.component = offline.OfflineComponent(offlineCore)
        val booksCore = app.compose.AppHolder.coreComponent
        val booksComponentModule = ModuleFlag(0)
        val booksInternalModule = app.factory3.InternalModule()
        // The same InternalModule instance is passed both to this component and to the
        // SecondaryComponent below, while each of the two gets its own flag object.
        BooksComponentHolder.component = BooksComponent(booksComponentModule, booksInternalModule, booksCore)
        // The book reader's graph (annotations, books repository) over the same core.
        ServiceComponentHolder.component = SecondaryComponent(FlagHolder(0), booksInternalModule, booksCore)

        // Catalog feature component
        val catalogCore = app.compose.AppHolder.coreComponent
        // The catalog graph is wired by hand. Each provider is stored on catalogComponent, and
        // later steps read it back from there, so the order of assignments follows the
        // dependencies. Moving a read above its assignment would hand an unset field to a factory.
        val catalogHelpersModule = ExternalHelpersModule()
        val catalogDialogModule = DialogModule()
        val catalogInternalModule = app.factory3.InternalModule()
        val catalogExitModule = ExitClickListenerModule()
        val booksModule = ModuleFlag(0)
        val databaseModule = app.di.DatabaseModule()
        // This is a separate component class from the core AppComponent above. It is created
        // empty, and its provider fields are filled one by one.
        val catalogComponent = app.di.AppComponent()
        // The nested providers built from catalogCore are how the catalog graph reaches core-owned
        // objects. None of them is wrapped in DoubleCheck here.
        catalogComponent.contextProvider = app.di.AppComponent.ContextProvider(catalogCore)
        catalogComponent.httpClientProvider = app.di.AppComponent.ConfigProvider(catalogCore)
        // DoubleCheck.provider makes a scoped provider. The first get() builds the Gson instance
        // and every later get() returns it, so the whole catalog graph shares one Gson.
        val gsonProvider = dagger.internal.DoubleCheck.provider(app.inject.GsonProvider(catalogInternalModule)) as javax.inject.Provider<com.google.gson.Gson>
        catalogComponent.gsonProvider = gsonProvider
        val contextProvider = catalogComponent.contextProvider
        val httpClientProvider = catalogComponent.httpClientProvider
        // The API client is also scoped. It is built from the context provider, the httpClient
        // provider cast to a DeviceIdentifier provider, and the shared Gson.
        val apiClientProvider = dagger.internal.DoubleCheck.provider(app.inject.RetrofitProvider(catalogInternalModule, contextProvider as javax.inject.Provider<android.content.Context>, httpClientProvider as javax.inject.Provider<app.device.DeviceIdentifier>, gsonProvider))
        catalogComponent.apiClientProvider = apiClientProvider
        catalogComponent.catalogServiceProvider = dagger.internal.DoubleCheck.provider(app.di.RepositoryFactory(catalogHelpersModule, apiClientProvider))
        catalogComponent.serviceManagerProvider = app.di.AppComponent.CoreProvider(catalogCore)
        val userSettingsProvider = app.di.AppComponent.AnalyticsProvider(catalogCore)
        catalogComponent.userSettingsProvider = userSettingsProvider
        val settingsStoreProvider = dagger.internal.DoubleCheck.provider(app.puzzles.SimpleProvider(userSettingsProvider, 2)) as javax.inject.Provider<app.data.ConnectionChecker>
        catalogComponent.settingsStoreProvider = settingsStoreProvider
        val serviceManagerProvider = catalogComponent.serviceManagerProvider
        val remoteConfigProvider = dagger.internal.DoubleCheck.provider(app.ui2.ServiceReachabilityManagerProvider(settingsStoreProvider, serviceManagerProvider))
        catalogComponent.remoteConfigProvider = remoteConfigProvider
        val dataSourceServiceManager = catalogComponent.serviceManagerProvider
        // Not wrapped in DoubleCheck, so each get() on this data source provider can build a new
        // object. The same holds for the other unwrapped factories below, such as the remote and
        // local source factories.
        val catalogDataSource = app.catalog2.ServiceProvider(dataSourceServiceManager, remoteConfigProvider, 1)
        catalogComponent.catalogDataSourceProvider = catalogDataSource
        val catalogServiceProvider = catalogComponent.catalogServiceProvider
        catalogComponent.catalogRemoteSourceProvider = app.authorization.ServiceFactory(catalogServiceProvider, catalogDataSource, 1)
        val databaseContextProvider = catalogComponent.contextProvider
        // One scoped CatalogDatabase provider backs all six DAO providers: issue, article,
        // history, downloads, subscriptions and recommendations. They therefore share a single
        // database object.
        val catalogDatabaseProvider = dagger.internal.DoubleCheck.provider(app.di.MultiProvider(databaseModule, databaseContextProvider)) as javax.inject.Provider<com.lanvinix.pressreader.android.data.database.CatalogDatabase>
        catalogComponent.catalogDatabaseProvider = catalogDatabaseProvider
        catalogComponent.issueDaoProvider = dagger.internal.DoubleCheck.provider(app.di.CustomProfileFactory(databaseModule, catalogDatabaseProvider))
        val articleDatabase = catalogComponent.catalogDatabaseProvider
        catalogComponent.articleDaoProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogDaoFactory(databaseModule, articleDatabase))
        val historyDatabase = catalogComponent.catalogDatabaseProvider
        val historyDaoProvider = dagger.internal.DoubleCheck.provider(app.di.ReadingFactory(databaseModule, historyDatabase))
        catalogComponent.historyDaoProvider = historyDaoProvider
        val issueDaoProvider = catalogComponent.issueDaoProvider
        val articleDaoProvider = catalogComponent.articleDaoProvider
        // The local source combines the issue, article and history DAO providers and is not
        // scoped.
        catalogComponent.localSourceProvider = app.storage.CatalogLocalDataSourceFactory(issueDaoProvider, articleDaoProvider, historyDaoProvider)
        val preferencesServiceManager = catalogComponent.serviceManagerProvider
        // This scoped preferences provider feeds the issues repository, the preference reader and
        // writer, the publications repository and the recommendations values.
        val preferencesProvider = dagger.internal.DoubleCheck.provider(app.mapping.ProviderFactory(preferencesServiceManager, 1))
        catalogComponent.preferencesProvider = preferencesProvider
        // The reader and the writer are both built over the same scoped preferences provider.
        val preferenceReader = app.di.CustomProfileFactory(preferencesProvider, 2)
        catalogComponent.preferenceReaderProvider = preferenceReader
        val preferenceWriter = app.mapping.BookDetailsMapperFactory(preferencesProvider)
        catalogComponent.preferenceWriterProvider = preferenceWriter
        val dispatcherProvider = app.di.AppComponent.SettingsProvider(catalogCore)
        catalogComponent.dispatcherProvider = dispatcherProvider
        val issuesRemoteSource = catalogComponent.catalogRemoteSourceProvider
        val issuesLocalSource = catalogComponent.localSourceProvider
        // The issues repository combines the remote and local sources with the preferences, its
        // reader and writer, and the dispatcher. It is scoped, so every consumer below that takes
        // issuesRepositoryProvider gets the one shared repository.
        catalogComponent.issuesRepositoryProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogCategoryRepositoryFactory.Root(issuesRemoteSource, issuesLocalSource, preferencesProvider, preferenceReader, preferenceWriter, dispatcherProvider))
        val newspapersRemoteSource = catalogComponent.catalogRemoteSourceProvider
        val newspapersPreferenceWriter = catalogComponent.preferenceWriterProvider
        val newspapersLocalSource = catalogComponent.localSourceProvider
        val newspapersDispatcher = catalogComponent.dispatcherProvider
        // The newspapers repository uses the writer but not the reader. Its result is cast to the
        // category repository type that consumers expect.
        catalogComponent.newspapersRepositoryProvider = dagger.internal.DoubleCheck.provider(app.database.ObjectFactory(newspapersRemoteSource, newspapersPreferenceWriter, newspapersLocalSource, newspapersDispatcher, 1)) as javax.inject.Provider<app.categories.NorviRenCategoryRepository>
        val databaseHelperProvider = app.di.AppComponent.MetricsProvider(catalogCore)
        catalogComponent.databaseHelperProvider = databaseHelperProvider
        val deviceInfoProvider = app.di.AppComponent.NetworkProvider(catalogCore)
        // The page loader is scoped and takes the core's metrics and network bridge providers.
        catalogComponent.pageLoaderProvider = dagger.internal.DoubleCheck.provider(app.purchase.GeneralRequesterFactory(databaseHelperProvider, deviceInfoProvider))
        // These four scoped providers come from static instance holders and depend on nothing in
        // this graph.
        catalogComponent.pageParserProvider = dagger.internal.DoubleCheck.provider(app.subscriptions2.FirstCacheProvider.FirstCacheHolder.INSTANCE)
        catalogComponent.pageIndexProvider = dagger.internal.DoubleCheck.provider(provider.SettingsProvider.InstanceHolder.INSTANCE)
        catalogComponent.pageMetaProvider = dagger.internal.DoubleCheck.provider(provider.ViewProvider.InstanceHolder.INSTANCE)
        val pageLayoutProvider = dagger.internal.DoubleCheck.provider(provider.ReaderProvider.InstanceHolder.INSTANCE)
        catalogComponent.pageLayoutProvider = pageLayoutProvider
        val pageLoaderProvider = catalogComponent.pageLoaderProvider
        val pageParserProvider = catalogComponent.pageParserProvider
        val pageIndexProvider = catalogComponent.pageIndexProvider
        val pageMetaProvider = catalogComponent.pageMetaProvider
        // The pages repository combines the loader, the parser (cast to a ResponseCache provider),
        // the index, the meta and the layout providers.
        val pagesRepositoryProvider = dagger.internal.DoubleCheck.provider(app.landalix.StatusProviderFactory(pageLoaderProvider, pageParserProvider as javax.inject.Provider<app.subscriptions2.ResponseCache>, pageIndexProvider, pageMetaProvider, pageLayoutProvider))
        catalogComponent.pagesRepositoryProvider = pagesRepositoryProvider
        // The catalog filters' banners read the profile through the container (FilterCache).
        appComponent.profileRepository = pagesRepositoryProvider.get() as app.landalix.ProfileRepository
        val analyticsTrackerProvider = app.di.AppComponent.ArticleProvider(catalogCore)
        catalogComponent.analyticsTrackerProvider = analyticsTrackerProvider
        val publicationsRemoteSource = catalogComponent.catalogRemoteSourceProvider
        val publicationsPreferences = catalogComponent.preferencesProvider
        val publicationsRemoteConfig = catalogComponent.remoteConfigProvider
        val publicationsDispatcher = catalogComponent.dispatcherProvider
        val publicationsLocalSource = catalogComponent.localSourceProvider
        val publicationsPreferenceReader = catalogComponent.preferenceReaderProvider
        // On top of the sources and preferences, the publications repository also takes the shared
        // pages repository and the analytics tracker bridge.
        catalogComponent.publicationsRepositoryProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogCategoryRepositoryFactory.Home(publicationsRemoteSource, publicationsPreferences, pagesRepositoryProvider, publicationsRemoteConfig, analyticsTrackerProvider, publicationsDispatcher, publicationsLocalSource, publicationsPreferenceReader))
        val booksApiClient = catalogComponent.apiClientProvider
        val booksApiProvider = dagger.internal.DoubleCheck.provider(qh.AuthStoreProvider(catalogInternalModule, booksApiClient))
        catalogComponent.booksApiProvider = booksApiProvider
        val booksServiceManager = catalogComponent.serviceManagerProvider
        val booksDataSource = catalogComponent.catalogDataSourceProvider
        // The books remote source needs the catalog data source cast to an OnlineTokenProvider
        // provider.
        catalogComponent.booksRemoteSourceProvider = app.books.BooksRepositoryProvider(booksServiceManager, booksApiProvider, booksDataSource as javax.inject.Provider<app.data.OnlineTokenProvider>)
        val connectivityProvider = app.di.AppComponent.LicenseProvider(catalogCore)
        val clientConfigProvider = app.di.AppComponent.ApiProvider(catalogCore)
        val bookFiles = DatabaseGatewayFactory(booksModule, clientConfigProvider as javax.inject.Provider<app.ui2.DatabaseHelper>)
        val booksUserSettings = catalogComponent.userSettingsProvider
        // The local books source receives the user settings and connectivity bridges cast to
        // AppConfig and ReaderSettings providers, plus the book files gateway.
        catalogComponent.booksLocalSourceProvider = dagger.internal.DoubleCheck.provider(LocalBooksDataSourceFactory(booksModule, booksUserSettings as javax.inject.Provider<app.device.AppConfig>, connectivityProvider as javax.inject.Provider<app.device.ReaderSettings>, bookFiles))
        val cacheServiceManager = catalogComponent.serviceManagerProvider
        val cacheHttpClient = catalogComponent.httpClientProvider
        catalogComponent.booksCacheProvider = dagger.internal.DoubleCheck.provider(CommonServiceFactory(booksModule, cacheServiceManager, cacheHttpClient))
        val storageServiceManager = catalogComponent.serviceManagerProvider
        catalogComponent.booksStorageProvider = dagger.internal.DoubleCheck.provider(app.mapping.ServiceFactory(booksModule, storageServiceManager, 1))
        val storeServiceManager = catalogComponent.serviceManagerProvider
        val storeGson = catalogComponent.gsonProvider
        val booksStoreProvider = dagger.internal.DoubleCheck.provider(MyLibraryRemoteFactory(booksModule, storeServiceManager as javax.inject.Provider<com.evsanor.pressreader.android.core.ServicesCache>, storeGson))
        catalogComponent.booksStoreProvider = booksStoreProvider
        val booksRemoteSource = catalogComponent.booksRemoteSourceProvider
        val booksLocalSource = catalogComponent.booksLocalSourceProvider
        val booksCache = catalogComponent.booksCacheProvider
        val booksStorage = catalogComponent.booksStorageProvider
        // The books repository joins the remote, local, cache, storage and store providers, each
        // cast to the type that BooksRepositoryFactory expects.
        val booksRepositoryProvider = dagger.internal.DoubleCheck.provider(BooksRepositoryFactory(booksModule, booksRemoteSource, booksLocalSource as javax.inject.Provider<app.books.BooksCacheReset>, booksCache as javax.inject.Provider<app.services2.ReaderServices>, booksStorage as javax.inject.Provider<app.services2.CoreHolder>, booksStoreProvider as javax.inject.Provider<app.services2.AppServices>))
        catalogComponent.booksRepositoryProvider = booksRepositoryProvider
        val interactorDispatcher = catalogComponent.dispatcherProvider
        val interactorPreferences = app.mapping.ProviderFactory(interactorDispatcher, 0)
        // The books interactor builds its own preferences factory over the dispatcher provider,
        // separate from the scoped preferencesProvider above.
        catalogComponent.booksInteractorProvider = dagger.internal.DoubleCheck.provider(app.ui.dispatch.ComponentProvider(interactorDispatcher, booksRepositoryProvider, interactorPreferences, 2)) as javax.inject.Provider<app.categories.BooksCategoryRepository>
        val downloadsApiClient = catalogComponent.apiClientProvider
        val downloadsApiProvider = dagger.internal.DoubleCheck.provider(app.di.ServiceFactory(catalogHelpersModule, downloadsApiClient, 0))
        catalogComponent.downloadsApiProvider = downloadsApiProvider
        val downloadsDataSource = catalogComponent.catalogDataSourceProvider
        // The lambda defers downloadsApiProvider.get() until the remote source asks for it.
        catalogComponent.downloadsRemoteSourceProvider = app.favorite.FavoritesRemoteDataSourceFactory(dagger.internal.Provider { downloadsApiProvider.get() }, downloadsDataSource)
        val downloadsDatabase = catalogComponent.catalogDatabaseProvider
        val downloadsDaoProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogEntityFactory(databaseModule, downloadsDatabase))
        catalogComponent.downloadsDaoProvider = downloadsDaoProvider
        val downloadsLocalSource = app.favorite.ServiceFactory(downloadsDaoProvider)
        val downloadsRemoteSource = catalogComponent.downloadsRemoteSourceProvider
        val downloadsDispatcher = catalogComponent.dispatcherProvider
        val downloadsCatalogRemote = catalogComponent.catalogRemoteSourceProvider
        val downloadsCatalogLocal = catalogComponent.localSourceProvider
        val downloadsPreferenceWriter = catalogComponent.preferenceWriterProvider
        // The downloads repository also takes the general catalog remote and local sources and the
        // preference writer.
        catalogComponent.downloadsRepositoryProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogCategoryRepositoryFactory.Favorite(downloadsRemoteSource, downloadsLocalSource, downloadsDispatcher, downloadsCatalogRemote, downloadsCatalogLocal, downloadsPreferenceWriter))
        val subscriptionsDatabase = catalogComponent.catalogDatabaseProvider
        val subscriptionsDaoProvider = dagger.internal.DoubleCheck.provider(app.di.StoreFactory(databaseModule, subscriptionsDatabase))
        catalogComponent.subscriptionsDaoProvider = subscriptionsDaoProvider
        catalogComponent.subscriptionsLocalSourceProvider = app.featured.ProviderFactory(subscriptionsDaoProvider, 0)
        val subscriptionsApiClient = catalogComponent.apiClientProvider
        val subscriptionsApiProvider = dagger.internal.DoubleCheck.provider(app.di.ManagerFactory(catalogHelpersModule, subscriptionsApiClient, 0))
        catalogComponent.subscriptionsApiProvider = subscriptionsApiProvider
        val subscriptionsDataSource = catalogComponent.catalogDataSourceProvider
        val subscriptionsRemoteSource = app.featured.FeaturedDataSourceFactory(subscriptionsApiProvider, subscriptionsDataSource)
        val subscriptionsLocalSource = catalogComponent.subscriptionsLocalSourceProvider
        val subscriptionsCatalogLocal = catalogComponent.localSourceProvider
        val subscriptionsPreferenceWriter = catalogComponent.preferenceWriterProvider
        val subscriptionsDispatcher = catalogComponent.dispatcherProvider
        // The subscriptions repository pairs its own DAO-backed local source with the general
        // catalog local source.
        val subscriptionsRepositoryProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogCategoryRepositoryFactory.Featured(subscriptionsLocalSource, subscriptionsRemoteSource, subscriptionsCatalogLocal, subscriptionsPreferenceWriter, subscriptionsDispatcher))
        catalogComponent.subscriptionsRepositoryProvider = subscriptionsRepositoryProvider
        val issuesRepositoryProvider = catalogComponent.issuesRepositoryProvider
        val newspapersRepositoryProvider = catalogComponent.newspapersRepositoryProvider
        val publicationsRepositoryProvider = catalogComponent.publicationsRepositoryProvider
        val booksInteractorProvider = catalogComponent.booksInteractorProvider
        val downloadsRepositoryProvider = catalogComponent.downloadsRepositoryProvider
        val repositoryDispatcher = catalogComponent.dispatcherProvider
        // The catalog repository aggregates six repository providers (issues, newspapers,
        // publications, the books interactor, downloads and subscriptions) and is not scoped
        // itself.
        catalogComponent.catalogRepositoryProvider = app.di.CatalogRepositoryFactory(catalogDialogModule, issuesRepositoryProvider, newspapersRepositoryProvider, publicationsRepositoryProvider, booksInteractorProvider, downloadsRepositoryProvider, subscriptionsRepositoryProvider, repositoryDispatcher)
        // libraryItems below is a second CatalogDependencyProvider built from the same two
        // providers as this one.
        catalogComponent.booksUseCaseProvider = app.catalog2.CatalogDependencyProvider(publicationsRepositoryProvider, booksInteractorProvider)
        val searchApiClient = catalogComponent.apiClientProvider
        val searchApiProvider = dagger.internal.DoubleCheck.provider(app.inject.ServiceProvider(catalogInternalModule, searchApiClient))
        catalogComponent.searchApiProvider = searchApiProvider
        val searchDataSource = catalogComponent.catalogDataSourceProvider
        val searchRemoteSource = app.feed.ArticleFactory(searchApiProvider, searchDataSource)
        val searchTracker = catalogComponent.analyticsTrackerProvider
        catalogComponent.searchRepositoryProvider = app.puzzles.CompositeProvider(searchTracker, searchRemoteSource, 2)
        catalogComponent.errorMapperProvider = app.providers2.EditTextSpinnerListenerProvider()
        catalogComponent.resourcesProvider = app.config.RemoteConfigProvider()
        val featureFlagsProvider = dagger.internal.DoubleCheck.provider(app.categories.CategoryAccessRepositoryFactory.InstanceHolder.INSTANCE)
        catalogComponent.featureFlagsProvider = featureFlagsProvider
        val formatterTracker = catalogComponent.analyticsTrackerProvider
        val formatterProvider = app.catalog2.RadioProvider(formatterTracker)
        catalogComponent.formatterProvider = formatterProvider
        val catalogRepository = catalogComponent.catalogRepositoryProvider
        val booksUseCase = catalogComponent.booksUseCaseProvider
        val searchRepository = catalogComponent.searchRepositoryProvider
        val errorMapper = catalogComponent.errorMapperProvider
        val resourcesProvider = catalogComponent.resourcesProvider
        val viewModelServiceManager = catalogComponent.serviceManagerProvider
        // The publications view-model factory takes providers rather than instances, so nothing in
        // the catalog chain is built here.
        catalogComponent.catalogViewModelFactory = app.catalog.PublicationsCatalogViewModelProvider(catalogRepository, booksUseCase, searchRepository, errorMapper, resourcesProvider, featureFlagsProvider, viewModelServiceManager, formatterProvider)
        val libraryIssues = catalogComponent.issuesRepositoryProvider
        val libraryNewspapers = catalogComponent.newspapersRepositoryProvider
        val libraryDownloads = catalogComponent.downloadsRepositoryProvider
        val librarySubscriptions = catalogComponent.subscriptionsRepositoryProvider
        val libraryInteractor = catalogComponent.booksInteractorProvider
        // The library state combines every category source except publications: issues,
        // newspapers, downloads, subscriptions and the books interactor.
        val libraryState = app.catalog2.CatalogProvider(libraryIssues, libraryNewspapers, libraryDownloads, librarySubscriptions, libraryInteractor)
        val libraryPublications = catalogComponent.publicationsRepositoryProvider
        val libraryItems = app.catalog2.CatalogDependencyProvider(libraryPublications, libraryInteractor)
        catalogComponent.libraryViewModelFactory = app.category.CategoryViewModelProvider(catalogRepository, libraryState, libraryItems, resourcesProvider, featureFlagsProvider, errorMapper, searchRepository, formatterProvider, viewModelServiceManager)
        val recommendationsDatabase = catalogComponent.catalogDatabaseProvider
        val recommendationsDaoProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogDatabaseFactory(databaseModule, recommendationsDatabase, 0))
        catalogComponent.recommendationsDaoProvider = recommendationsDaoProvider
        catalogComponent.recommendationsLocalSourceProvider = app.di.CatalogCategoryRepositoryFactory.IssueLocal(recommendationsDaoProvider)
        val recommendationsApiClient = catalogComponent.apiClientProvider
        val recommendationsApiProvider = dagger.internal.DoubleCheck.provider(app.di.AnalyticsFactory(catalogHelpersModule, recommendationsApiClient))
        catalogComponent.recommendationsApiProvider = recommendationsApiProvider
        val recommendationsDataSource = catalogComponent.catalogDataSourceProvider
        val recommendationsRemoteSource = app.catalog.data.RepositoryModuleFactory(recommendationsApiProvider, recommendationsDataSource)
        val recommendationsPreferences = catalogComponent.preferencesProvider
        val recommendationsPreferenceValue = app.puzzles.SimpleProvider(recommendationsPreferences, 1)
        val recommendationsAccess = app.catalog.mapping.ProviderFactory(0, recommendationsPreferences)
        val recommendationsLocalSource = catalogComponent.recommendationsLocalSourceProvider
        // Recommendations get their own DAO over the shared database, a remote source over their
        // own API, and two values derived from preferencesProvider.
        val recommendationsRepositoryProvider = dagger.internal.DoubleCheck.provider(app.di.CatalogCategoryRepositoryFactory.Issues(recommendationsLocalSource, recommendationsRemoteSource, recommendationsPreferenceValue, recommendationsAccess))
        catalogComponent.recommendationsRepositoryProvider = recommendationsRepositoryProvider
        // The use case and the loader both wrap the same scoped recommendations repository.
        catalogComponent.recommendationsUseCaseProvider = app.factory2.DelegatingProvider(recommendationsRepositoryProvider, 0)
        catalogComponent.recommendationsLoaderProvider = app.article3.ProviderFactory(1, recommendationsRepositoryProvider)
        catalogComponent.hotzoneProvider = app.di.AppComponent.RepositoryProvider(catalogCore)
        val pageDatabaseHelper = catalogComponent.databaseHelperProvider
        catalogComponent.pageCacheProvider = dagger.internal.DoubleCheck.provider(app.purchase.PurchaseModuleFactory(pageDatabaseHelper, 0))
        catalogComponent.pageCacheParserProvider = dagger.internal.DoubleCheck.provider(app.subscriptions2.SubscriptionCacheProvider.SubscriptionCacheHolder.INSTANCE)
        catalogComponent.navigationProvider = app.di.AppComponent.ExtrasProvider(catalogCore)
        val pageCacheIndexProvider = dagger.internal.DoubleCheck.provider(provider.InstanceProvider.InstanceHolder.INSTANCE)
        catalogComponent.pageCacheIndexProvider = pageCacheIndexProvider
        val pageCacheProvider = catalogComponent.pageCacheProvider
        val pageCacheParserProvider = catalogComponent.pageCacheParserProvider
        val navigationProvider = catalogComponent.navigationProvider
        val pageCacheUserSettings = catalogComponent.userSettingsProvider
        // The page cache repository takes the cache, the parser, the navigation bridge cast to
        // TrialEligibilityRequests, the index, and the user settings cast to an AppConfig
        // provider.
        val pageCacheRepositoryProvider = dagger.internal.DoubleCheck.provider(app.landalix.SettingsProviderFactory(pageCacheProvider as javax.inject.Provider<app.purchase.InAppRequester>, pageCacheParserProvider, navigationProvider as javax.inject.Provider<app.data.TrialEligibilityRequests>, pageCacheIndexProvider, pageCacheUserSettings as javax.inject.Provider<app.device.AppConfig>))
        catalogComponent.pageCacheRepositoryProvider = pageCacheRepositoryProvider
        val entityContext = catalogComponent.contextProvider
        val catalogEntities = app.di.CatalogDatabaseFactory(catalogExitModule, entityContext, 1)
        val hotzoneProvider = catalogComponent.hotzoneProvider
        // The catalog search dependency combines the hotzone bridge, the page cache repository and
        // the entity factory built over the context.
        val catalogSearch = app.di.DependencyProvider(catalogDialogModule, hotzoneProvider, pageCacheRepositoryProvider, catalogEntities)
        val discoverDownloads = catalogComponent.downloadsRepositoryProvider
        // Both the history and the subscriptions values here are derived from the downloads
        // repository provider.
        val discoverHistory = app.di.ReadingFactory(discoverDownloads)
        val discoverSubscriptions = app.di.StoreFactory(discoverDownloads, 1)
        val recommendationsUseCase = catalogComponent.recommendationsUseCaseProvider
        val recommendationsLoader = catalogComponent.recommendationsLoaderProvider
        val discoverServiceManager = catalogComponent.serviceManagerProvider
        val discoverFeatureFlags = catalogComponent.featureFlagsProvider
        val discoverResources = catalogComponent.resourcesProvider
        val discoverUserSettings = catalogComponent.userSettingsProvider
        // The details view-model factory gathers the recommendations use case and loader, the
        // search dependency and the two downloads-derived values.
        catalogComponent.discoverViewModelFactory = app.details.PublicationDetailsViewModelFactory(recommendationsUseCase, recommendationsLoader, discoverServiceManager, catalogSearch, discoverHistory, discoverSubscriptions, discoverFeatureFlags, discoverResources, discoverUserSettings)
        val booksInteractor = catalogComponent.booksInteractorProvider
        val booksDownloads = app.di.ServiceFactory(booksInteractor)
        val booksErrorMapper = catalogComponent.errorMapperProvider
        val booksFormatter = catalogComponent.formatterProvider
        // The books view-model factory sees the interactor only through the downloads-style
        // wrapper built above.
        catalogComponent.booksViewModelFactory = app.catalog.ui.CatalogViewModelFactory(booksDownloads, booksErrorMapper, booksFormatter)
        // The map pairs view-model classes with their providers. The 4 is a sizing hint, and the
        // LinkedHashMap keeps entries in insertion order.
        val catalogViewModels = dagger.internal.DaggerCollections.newLinkedHashMapWithExpectedSize<Class<*>, Any>(4)
        val catalogViewModelFactory = catalogComponent.catalogViewModelFactory
        // checkNotNull throws a NullPointerException with the message "provider" if the factory
        // field was never set. A missed assignment above therefore surfaces here rather than when
        // a view model is created.
        dagger.internal.Preconditions.checkNotNull(catalogViewModelFactory, "provider")
        catalogViewModels.put(app.catalog.PublicationsCatalogViewModel::class.java, catalogViewModelFactory)
        val libraryViewModelFactory = catalogComponent.libraryViewModelFactory
        dagger.internal.Preconditions.checkNotNull(libraryViewModelFactory, "provider")
        catalogViewModels.put(app.category.PublicationsCategoryViewModel::class.java, libraryViewModelFactory)
        val discoverViewModelFactory = catalogComponent.discoverViewModelFactory
        dagger.internal.Preconditions.checkNotNull(discoverViewModelFactory, "provider")
        catalogViewModels.put(app.details.PublicationDetailsViewModel::class.java, discoverViewModelFactory)
        val booksViewModelFactory = catalogComponent.booksViewModelFactory
        dagger.internal.Preconditions.checkNotNull(booksViewModelFactory, "provider")
        catalogViewModels.put(app.catalog.ui.BooksViewModel::class.java, booksViewModelFactory)
        // The replica reader's view model (NewspaperView), built with the application context.
        val replicaContextProvider = catalogComponent.contextProvider as javax.inject.Provider<android.content.Context>
        // This provider lambda is not scoped, so each get() builds a new DalmeFenViewModel with
        // fresh hit testers and a fresh resolver. It takes the context from the catalog context
        // provider at that time.
        catalogViewModels.put(dalmefen.DalmeFenViewModel::class.java, javax.inject.Provider { dalmefen.DalmeFenViewModel(replicaContextProvider.get(), app.reading.geometry.PageHitTester(), smartzoom.SmartZoomResolver(), app.iam.CollectionUtils(), hittest.TapHitTester()) })
        val catalogProviderMap = catalogViewModels
        // The scoped view-model factory is built over the finished map, and the cast gives its
        // provider the ViewModelFactory type.
        catalogComponent.viewModelFactoryProvider = dagger.internal.DoubleCheck.provider(ProviderMapFactory(catalogProviderMap)) as javax.inject.Provider<ViewModelFactory>
        // The catalog component is published only after every field it exposes has been set.
        app.di.InstanceHolder.component = catalogComponent

        val shopCore = app.compose.AppHolder.coreComponent
        // The shop and coupons components each take only the core read back from AppHolder.
        shop.ShopComponentHolder.component = shop.ShopComponent(shopCore)
        val couponsCore = app.compose.AppHolder.coreComponent
        coupons.CouponsComponentHolder.component = coupons.CouponsComponent(couponsCore)
        val radioCore = app.compose.AppHolder.coreComponent
        // The radio view models read their component from RadioViewModels.
        app.media.core.RadioViewModels.component = app.media.core.RadioAppComponents(radioCore)
        val serviceCore = app.compose.AppHolder.coreComponent
        // The publications hub's component, which its screens read from AppComponentHolder.
        AppComponentHolder.component = ServiceContainer(app.factory3.InternalModule(), ModuleFlag(0), SessionModule(), ViewModelModule(), AppModule(), j1_2(), serviceCore)
        // The container's remaining lazies: the deep-link resolver the hub's component provides, the
        // reading feature graph's translation status tracker and stats uploader, and the search
        // database over the app's database helper.
        @Suppress("UNCHECKED_CAST")
        appComponent.deepLinkResolver = dagger.internal.DoubleCheck.lazy(AppComponentHolder.component.downloadManager as javax.inject.Provider<com.evsanor.pressreader.android.deeplinking.DeepLinkResolver>)
        // FeatureGraph receives a SeededRandom with seed 0 and the main handler. Its providers
        // feed three container lazies a few steps below.
        val featureGraph = FeatureGraph(app.random.SeededRandom(0), MainHandler.getInstance(), coreComponent)
        FeatureGraphHolder.featureGraph = featureGraph
        // The session graph's view-model map (device management, articles, comments, hotspot welcome), which
        // its fragments read from AppUtils.cachedSession.
        val sessionGraph = ServiceGraph(coreComponent)
        // The session graph's five providers are copied onto a new ComponentHolder. The graph
        // object itself is not stored anywhere.
        app.util.AppUtils.cachedSession = ComponentHolder().apply {
            settingsProvider = sessionGraph.settingsProvider
            sourceProvider = sessionGraph.sourceProvider
            sessionProvider = sessionGraph.sessionProvider
            repositoryProvider = sessionGraph.repositoryProvider
            mapProvider = sessionGraph.mapProvider
        }
        // These lazies wrap FeatureGraph providers, so they can only be assigned after the graph
        // has been built above.
        appComponent.translationStatusTracker = dagger.internal.DoubleCheck.lazy(featureGraph.catalogProvider)
        appComponent.statsUploader = dagger.internal.DoubleCheck.lazy(featureGraph.bannerProvider)
        appComponent.customProfileProvider = dagger.internal.DoubleCheck.lazy(featureGraph.profileProvider)
        // The download service client, the resource downloader, the downloaded issues' article
        // loader, the subscriptions cache, the ad view factory and the map camera callbacks.
        appComponent.serviceClient = app.download4.ServiceClient(context)
        appComponent.exceptionReporter = io.CrashReporter(appComponent.appConfiguration)
        // The downloader is built on first get() from the context and the core's general info and
        // service manager. The success callback of the registration job below is what first asks
        // for it.
        appComponent.resourceUrlDownloader = dagger.internal.DoubleCheck.lazy(javax.inject.Provider {
            app.onlineview.ResourceUrlDownloader(context, coreComponent.generalInfoProvider.get(), coreComponent.serviceManagerProvider.get())
        })
        // The loader is built on first get(), around a new ArticleStore over the core's store.
        appComponent.issueArticlesLoader = dagger.internal.DoubleCheck.lazy(javax.inject.Provider {
            catalog3.IssueArticlesLoader(app.database.ArticleStore(coreComponent.storeProvider.get()))
        })
        // Eager: the prefs object is resolved now, while the view factory on the next line stays
        // lazy.
        appComponent.pressDataFactory = coreComponent.prefsProvider.get()
        appComponent.viewFactory = dagger.internal.DoubleCheck.lazy(coreComponent.preferenceProvider)
        appComponent.mapCameraUtils = app.article.MapCameraUtils(0)
        // generalInfo!! reads the value resolved eagerly near the top. The registration job below
        // uses this manager with !!, and because it has no observeOn, its success callback runs on
        // the io thread that ran the callable.
        appComponent.authorizationManager = app.auth.AuthorizationManager(appComponent.userSettings, appComponent.generalInfo!!, appComponent.serviceManager, app.service.MigrationSettings())
        // The device's own account (register-device) unless one is stored, on the io pool like the init
        // action: content requests take their token from a service; then the resources' base URLs (get-base-urls).
        io.reactivex.Single.fromCallable(app.auth.DataLoader(app.auth.DataLoader.TYPE_REGISTER_TOKEN, appComponent.authorizationManager!!))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ appComponent.resourceUrlDownloader!!.get().startDownload() }, { logging.Logger.report(it) })
        // The search database lazy comes from a ServiceFactory with a null first argument over the
        // core's storeProvider.
        @Suppress("UNCHECKED_CAST")
        appComponent.rssProvider = dagger.internal.DoubleCheck.lazy(app.mapping.ServiceFactory(null, coreComponent.storeProvider, 2) as javax.inject.Provider<app.search.SearchDatabase>)
        // The module is built over the same core that the hub's container received.
        component = ServiceModule(serviceCore)
        // Calling get() forces the memoized applier to be built now rather than on first use. The
        // ?. skips the call if the lazy is null.
        appComponent.remoteConfigApplier?.get()
        // The translation state follows the services and the hotzone from the start: it sets the auto-translation scopes.
        appComponent.translationStatusTracker?.get()
    }

    /**
     * The companion holds the process-wide initializer reference for code that cannot receive it
     * directly.
     */
    companion object {
        /**
         * Null until the Application has built the initializer.
         */
        @JvmField
        var instance: AppInitializer? = null

        @JvmStatic
        fun getInstance(): AppInitializer? = instance
    }
}
