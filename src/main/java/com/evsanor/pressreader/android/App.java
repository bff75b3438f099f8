package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

import java.util.concurrent.Executor;

import app.analytics3.CompositeAnalyticsTracker;
import app.auth.AuthorizationManager;
import app.data.PreloadCache;
import app.imageloader.ImageLoaderManager;
import app.ui2.MemoryCache;
import app.ui2.TaskExecutor;
import io.CrashReporter;
import app.bus.EventBus;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di5.AppContainer;
import app.library.MyLibraryCatalog;
import app.ui2.AlertNotificationsKt;
import app.database.NewspaperDao;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.config.AppConfig;
import com.evsanor.pressreader.android.core.config.Settings;
import com.evsanor.pressreader.android.core.hotzone.HotZoneController;

/**
 * The application object as the activities and views of the older screens reach it: a Context over the
 * application context whose getters hand out the objects the {@link AppContainer} holds.
 */
public class App extends ContextWrapper {

    /** The locale chosen by a deep link; applied by {@link #refreshLocale()} and {@link #reloadResources()}. */
    public static Locale locale;

    public static final App instance = new App(AppContainer.getInstance().appContext);

    public static final App app = instance;

    public static final Context context = instance;

    /** The version of the installed package (versionName for the product footer). */
    public final PackageInfo appInfo;

    /** The device and client information sent with every request. */
    public final DeviceIdentifier clientInfo;

    /** The settings of the older screens. */
    public final Settings settings;

    /** The device id and server of the start screen. */
    public final com.evsanor.pressreader.android.core.config.DeviceConfig deviceConfig;

    /** Set when the last run ended in a crash, until the crash dialog has been answered. */
    public boolean crashOccurred;

    private final AppConfig config;

    private final TaskQueue taskQueue = new TaskQueue();

    private HotZoneController hotZoneController;

    public App(Context base) {
        super(base);
        PackageInfo info;
        try {
            info = base.getPackageManager().getPackageInfo(base.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
        }
        appInfo = info;
        clientInfo = container().generalInfo;
        settings = new Settings(container().getUserSettings());
        deviceConfig = new com.evsanor.pressreader.android.core.config.DeviceConfig(clientInfo);
        config = new AppConfig(container().getAppConfiguration(), settings.getPreferences());
    }

    private static AppContainer container() {
        return AppContainer.getInstance();
    }

    /** Applies {@link #locale} (when one was chosen) to the resources again. */
    public static void reloadResources() {
        if (locale != null) {
            Locale.setDefault(locale);
        }
        container().getAppConfiguration().applyLocale();
    }

    public void refreshLocale() {
        reloadResources();
    }

    /** Makes sure the app's container exists, as when a receiver or service starts the process. */
    public void ensureInitialized() {
        AppContainer.getOrCreate(getBaseContext());
    }

    public void ensureReady() {
        ensureInitialized();
    }

    public AppConfig getConfig() {
        return config;
    }

    public AppConfig getConfiguration() {
        return config;
    }

    public Settings getSettings() {
        return settings;
    }

    public ReaderSettings getUserSettings() {
        return container().getUserSettings();
    }

    public CompositeAnalyticsTracker getAnalytics() {
        return container().analytics();
    }

    private com.evsanor.pressreader.android.social.SocialManager socialManager;

    /** The social sign-ins of the sign-in screen (over the client config's providers). */
    public synchronized com.evsanor.pressreader.android.social.SocialManager getSocialManager() {
        if (socialManager == null) {
            socialManager = new com.evsanor.pressreader.android.social.SocialManager(container().getReaderViewModels());
        }
        return socialManager;
    }

    public EventBus getEventBus() {
        return EventBus.INSTANCE;
    }

    public ServicesCache getServiceManager() {
        return container().getCoreServiceManager();
    }

    public ServicesCache getServiceRegistry() {
        return container().getCoreServiceManager();
    }

    /** The signed-in services (their sessions are refreshed after a sign-up or a gift activation). */
    public ServicesCache getSessionManager() {
        return container().getCoreServiceManager();
    }

    /** Reloads the signed-in services, as after an account was created. */
    public void refreshAccount() {
        container().getCoreServiceManager().refresh();
    }

    public NewspaperDao getCatalogDatabase() {
        return container().getBookRepository();
    }

    public NewspaperDao getCatalog() {
        return container().getBookRepository();
    }

    public NewspaperDao getCatalogRepository() {
        return container().getBookRepository();
    }

    public NewspaperDao getNewspaperCatalog() {
        return container().getBookRepository();
    }

    public MyLibraryCatalog getMyLibrary() {
        return container().getMyLibrary();
    }

    public MyLibraryCatalog getLibrary() {
        return container().getMyLibrary();
    }

    public MyLibraryCatalog getLibraryStore() {
        return container().getMyLibrary();
    }

    /** The hot zone state of the older screens, following the app's hotspot manager. */
    public synchronized HotZoneController getHotZoneController() {
        if (hotZoneController == null) {
            hotZoneController = new HotZoneController(container().getRatingProvider());
        }
        return hotZoneController;
    }

    /** The hot zone controller under the name the accounts screen reads (it hands on permission results). */
    public HotZoneController getHotspotManager() {
        return getHotZoneController();
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public TaskQueue getBackgroundTaskQueue() {
        return taskQueue;
    }

    public TaskQueue getServices() {
        return taskQueue;
    }

    /** The app's dialogs (alerts and progress dialogs). */
    public AlertNotificationsKt getDialogs() {
        return AlertNotificationsKt.INSTANCE;
    }

    public AlertNotificationsKt getDialogFactory() {
        return AlertNotificationsKt.INSTANCE;
    }

    public IntentFactory getIntentFactory() {
        return IntentFactory.INSTANCE;
    }

    /** The intents of the next screen (the screens call its factory methods through it). */
    public IntentFactory prepareNavigation() {
        return IntentFactory.INSTANCE;
    }

    public IntentFactory resetNavigation() {
        return IntentFactory.INSTANCE;
    }

    /** Before a help page opens (the map screen's name for prepareNavigation; the opinions screen calls that). */
    public IntentFactory onHelpOpened() {
        return prepareNavigation();
    }

    /** Before a screen collects its tips (the map screen's name for getSettings; the library page calls that). */
    public Settings prepareToolTipSync() {
        return getSettings();
    }

    /** The preferences the settings keep (also where the install referrer stores its access token). */
    public Settings getPreferences() {
        return settings;
    }

    /** The executors the older screens run their background work on. */
    public static final class Executors {
        /** Network requests: the app's common task pool. */
        public final Executor networkExecutor = TaskExecutor.DEFAULT.executor;
    }

    private final Executors executors = new Executors();

    private CrashReporter crashReporter;

    public Executors getExecutors() {
        return executors;
    }

    /** Signs in, registers and deauthorizes the services. */
    public AuthorizationManager getAuthManager() {
        return container().authorizationManager;
    }

    /** The crash reporter (Crashlytics, unless the app mode disables crash reporting). */
    public synchronized CrashReporter getCrashReporter() {
        if (crashReporter == null) {
            crashReporter = new CrashReporter(container().getAppConfiguration());
        }
        return crashReporter;
    }

    /** The signed-in services, whose state tells whether the user is logged in. */
    public ServicesCache getSession() {
        return container().getCoreServiceManager();
    }

    /** The in-memory cache of the requests: the services' tickets and the feed heads. */
    public MemoryCache<Object> getCache() {
        return PreloadCache.cache;
    }

    /** The cached tickets of the services' sessions (dropped when the server rejects a service). */
    public MemoryCache<Object> getSessions() {
        return PreloadCache.cache;
    }

    private com.evsanor.pressreader.android.core.graphics.ImageLoader imageLoader;

    /** The image loader of the older screens' thumbnails and icons (one named pool for the process). */
    public synchronized com.evsanor.pressreader.android.core.graphics.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new com.evsanor.pressreader.android.core.graphics.ImageLoader("App");
        }
        return imageLoader;
    }

    /** A user action on an older screen: the prefetcher waits for the user to be idle, as after a touch. */
    public void notifyUserAction() {
        container().getNotificationService().lastActivityTime = System.currentTimeMillis();
    }

    private com.evsanor.pressreader.android.core.resources.ResourceSync resourceSync;

    /** The online-view resources' update of the older screens (one for the process). */
    public synchronized com.evsanor.pressreader.android.core.resources.ResourceSync getResourceSync() {
        if (resourceSync == null) {
            resourceSync = new com.evsanor.pressreader.android.core.resources.ResourceSync();
        }
        return resourceSync;
    }

    /** The older payment screen's store purchases (PaymentOptions); each screen releases its own. */
    public static com.evsanor.pressreader.android.mylibrary.PurchaseManager getPurchaseManager() {
        return new com.evsanor.pressreader.android.mylibrary.PurchaseManager();
    }

    /** The older payment confirmation's single-issue purchase (PaymentConfirmation disposes it). */
    public com.evsanor.pressreader.android.mylibrary.PurchaseHelper getPurchaseHelper() {
        return new com.evsanor.pressreader.android.mylibrary.PurchaseHelper();
    }

    private com.evsanor.pressreader.android.core.analytics.reading.ReadingAnalytics readingAnalytics;

    /** The reading analytics of the older screens, over the app's stats uploader. */
    public synchronized com.evsanor.pressreader.android.core.analytics.reading.ReadingAnalytics getReadingAnalytics() {
        if (readingAnalytics == null) {
            readingAnalytics = new com.evsanor.pressreader.android.core.analytics.reading.ReadingAnalytics(container().statsUploader.get());
        }
        return readingAnalytics;
    }

    /** The server's messages (get-messages): a refresh syncs the active service's library with them, in the background. */
    public static final class MessagesService {
        public void refresh() {
            TaskExecutor.DEFAULT.submit(new TaskExecutor.CancellableTask() {
                @Override
                public void run() {
                    com.evsanor.pressreader.android.core.Service service = container().getCoreServiceManager().getActiveService();
                    if (service != null) {
                        container().getMyLibrary().sync(service);
                    }
                }
            });
        }
    }

    private final MessagesService messagesService = new MessagesService();

    /** What the active service's subscription allows on the older library screen. */
    public static final class Subscription {
        /** The service's library promotions are offered (there is a service to ask for them). */
        public final boolean promotionsEnabled;
        /** The library search is on: the service's subscription info says the account holds a subscription. */
        public final boolean searchEnabled;

        public Subscription(boolean promotionsEnabled, boolean searchEnabled) {
            this.promotionsEnabled = promotionsEnabled;
            this.searchEnabled = searchEnabled;
        }
    }

    /** The active service's subscription, read afresh on each call. */
    public Subscription getSubscription() {
        com.evsanor.pressreader.android.core.Service service = container().getCoreServiceManager().getActiveService();
        return new Subscription(service != null, container().getSubscriptions().hasActiveSubscription(service));
    }

    /** The older screens' navigation state kept for the next start: the start screen the reader chose, if any. */
    public java.util.List<String> getNavState() {
        String startScreen = settings.getStartupScreen();
        return android.text.TextUtils.isEmpty(startScreen)
                ? java.util.Collections.<String>emptyList()
                : java.util.Collections.singletonList(startScreen);
    }

    /** The server's messages, which a content push asks to refresh. */
    public MessagesService getMessagesService() {
        return messagesService;
    }
}
