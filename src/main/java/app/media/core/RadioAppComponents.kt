package app.media.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics3.CompositeAnalyticsTracker
import app.catalog2.RadioProvider
import app.di5.AppComponent
import app.di5.AppContainer
import app.di5.AppComponentHolder
import app.catalog4.CatalogRepository
import app.library.MyLibraryCatalog
import app.permissions.PermissionChecker
import reporting.ErrorReporter
import app.di5.ViewModelFactory
import app.radio2.RadioPlayerViewModel
import app.radio2.UserSessionProvider
import app.stats.UsageTracker
import app.stats.model.StatsBatch
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider

/**
 * The radio feature's component, built from the core component. Its view model factory makes the
 * RadioPlayerViewModel that RadioViewModels keeps.
 */
class RadioAppComponents(val coreComponent: AppComponent) {

    val context: Context get() = coreComponent.contextHolder.context

    val viewModelFactory: Provider<ViewModelProvider.Factory>

    init {
        val playerProvider = UserSessionProvider(
            RadioProvider(null, Holder(this)),
            ServicesCacheProvider(coreComponent),
            UsageTrackerProvider(),
            AnalyticsProvider(coreComponent)
        )
        @Suppress("UNCHECKED_CAST")
        val providers = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            RadioPlayerViewModel::class.java to (playerProvider as Provider<ViewModel>)
        )
        // One factory for the component's lifetime.
        val factory by lazy { ViewModelFactory(providers) }
        viewModelFactory = Provider<ViewModelProvider.Factory> { factory }
    }

    /**
     * What the radio service builds its browse tree from: the newspaper catalog, My Library, the
     * services, the analytics tracker and the permission check.
     */
    val appService: AppServices by lazy { AppServices(coreComponent) }

    /** Loads an issue's radio (listenable articles) through the core component's catalog client. */
    val radioFetcher: Provider<app.issue.RadioFetcher> = Provider {
        app.issue.RadioFetcher(coreComponent.catalogClientProvider.get(), app.deps.ReadingDependencies(AppContainer.getInstance().getBookRepository()))
    }

    /** Errors that the browse tree handles where they happen are still reported (logged). */
    val issueSource: Provider<ErrorReporter> = Provider { ErrorReporter { logging.Logger.report(it) } }

    class AppServices(private val component: AppComponent) {
        val context: Context get() = component.contextHolder.context

        val articleSource: app.database.NewspaperDao get() = AppContainer.getInstance().getBookRepository()

        val library: MyLibraryCatalog get() = AppContainer.getInstance().getMyLibrary()

        val serviceManager: ServicesCache get() = AppContainer.getInstance().getCoreServiceManager()

        val config: CompositeAnalyticsTracker get() = component.catalogProvider.get()

        val search: PermissionChecker get() = PermissionChecker(context)
    }

    /** Hands on this component to the providers that need its context. */
    class Holder(@JvmField val appComponent: RadioAppComponents) : Provider<RadioAppComponents> {
        override fun get(): RadioAppComponents = appComponent
    }

    /** The core component's ServicesCache. */
    class ServicesCacheProvider(private val component: AppComponent) : Provider<ServicesCache> {
        override fun get(): ServicesCache = component.serviceManagerProvider.get()
    }

    /** A usage tracker that reports listening in the "Radio" batch. */
    class UsageTrackerProvider : Provider<UsageTracker> {
        override fun get(): UsageTracker = UsageTracker(AppContainer.instance.statsUploader?.get(), StatsBatch("Radio", 2))
    }

    /** The core component's CompositeAnalyticsTracker. */
    class AnalyticsProvider(private val component: AppComponent) : Provider<CompositeAnalyticsTracker> {
        override fun get(): CompositeAnalyticsTracker = component.catalogProvider.get()
    }
}
