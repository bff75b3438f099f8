package app.client.shared.core.locator;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.client.shared.core.PageController;
import app.client.shared.core.data.settings.UserSettings;
import app.di5.AppContainer;

/**
 * Where the flow screens find the app's services: the application context, the services, the
 * screen opener, analytics, the user's reading settings and the flow's own component. It is
 * built over the app's container on first use, so the container must exist by then.
 */
public class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator(AppContainer.getInstance());

    public final AppContainer container;
    public final Context context;
    public final FlowAnalytics analytics;
    public final HomeFeedFactory homeFeedFactory = new HomeFeedFactory();
    public final UserSettings userSettings;
    /** The flow's component (an AppComponent): its factories and config. */
    public final Object component;
    private final PageController pageController = new PageController();
    private final MyLibraryRepository myLibraryRepository;

    public ServiceLocator(AppContainer container) {
        this.container = container;
        this.context = container.appContext;
        this.analytics = new FlowAnalytics(container.getAnalyticsTracker());
        this.userSettings = new UserSettings(container.getUserSettings());
        this.component = new AppComponent();
        this.myLibraryRepository = new MyLibraryRepository(container);
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public PageController getPageController() {
        return pageController;
    }

    public ServicesCache getServiceManager() {
        return container.getServiceManager();
    }

    public MyLibraryRepository getMyLibraryRepository() {
        return myLibraryRepository;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }
}
