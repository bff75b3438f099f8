package lib.app.shared.core.di;

import android.content.Context;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.List;

import app.analytics3.CompositeAnalyticsTracker;
import app.di5.AppContainer;
import lib.app.shared.core.domain.articles.ArticleRepository;
import lib.app.shared.core.ui.Dialogs;

/**
 * Where the flow lists find the app's services: the application context, the flow's
 * configuration, the read-article repository, analytics and the app's message dialogs. It is built
 * over the app's container on first use, so the container must exist by then.
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator(AppContainer.getInstance());

    public final AppContainer container;
    public final Context appContext;
    private final Configuration configuration;
    private final ArticleRepository articleRepository = new ArticleRepository();
    private final Dialogs dialogs = new Dialogs();

    public ServiceLocator(AppContainer container) {
        this.container = container;
        this.appContext = container.appContext;
        this.configuration = new Configuration(container);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ArticleRepository getArticleRepository() {
        return articleRepository;
    }

    public CompositeAnalyticsTracker getAnalytics() {
        return container.getAnalyticsTracker();
    }

    public Dialogs getDialogs() {
        return dialogs;
    }

    /** The account of the current service. */
    public Account getAccount() {
        return new Account(container.getCoreServiceManager().getCurrentService());
    }

    /**
     * A service's account: it has full access only while the server's subscription status for it
     * is valid; without a loaded status it has none.
     */
    public static final class Account {
        public final com.evsanor.pressreader.android.core.Service service;

        public Account(com.evsanor.pressreader.android.core.Service service) {
            this.service = service;
        }

        public boolean hasFullAccess() {
            app.ui2.SubscriptionInfo info = service != null ? service.getSubscriptionInfo() : null;
            return info != null && info.isValid;
        }
    }

    /** The user's favourite publications. */
    public Favourites getFavourites() {
        return new Favourites(container);
    }

    /** The publications the catalog marks as the user's favourites. */
    public static final class Favourites {
        private final AppContainer container;

        public Favourites(AppContainer container) {
            this.container = container;
        }

        /** Read from the catalog on each call, so a favourite just added or removed counts. */
        public List<Publication2> getItems() {
            return container.getBookRepository().getNewspapers(new NewspaperFilter(NewspaperFilter.FilterMode.Favorites));
        }
    }

    /** The flow's feature switches, read from the app's configuration. */
    public static final class Configuration {
        public final Features features = new Features();

        public Configuration(AppContainer container) {
            features.favouritesEnabled = container.getAppConfiguration().getFavourites().isEnabled();
        }
    }

    public static final class Features {
        public boolean favouritesEnabled;
    }
}
