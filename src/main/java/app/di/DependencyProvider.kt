package app.di

import app.catalog4.CatalogRepository
import app.catalogdata.CatalogService
import app.downloads.DownloadManager
import app.factories.SubscriptionsDataSourceProvider
import javax.inject.Provider
import app.di5.AppModule
import app.preferences.UserPreferences
import app.publications.PublicationsViewModel
import app.subscriptions.SubscriptionsDataSource
import app.subscriptions.SubscriptionsRepository
import app.subscriptionsui.SubscriptionsViewModel

// Serves two bindings; the constructor used decides which object get() builds.
class DependencyProvider : Provider<Any> {
    val id: Int
    val analyticsTrackerProvider: Provider<*>
    val modelFactoryProvider: Provider<*>
    val mainViewModelProvider: Provider<*>

    constructor(
        modelFactoryProvider: Provider<*>,
        analyticsTrackerProvider: Provider<*>,
        mainViewModelProvider: Provider<*>,
    ) {
        id = 1
        this.modelFactoryProvider = modelFactoryProvider
        this.analyticsTrackerProvider = analyticsTrackerProvider
        this.mainViewModelProvider = mainViewModelProvider
    }

    constructor(
        module: AppModule,
        analyticsTrackerProvider: SubscriptionsDataSourceProvider,
        modelFactoryProvider: Provider<*>,
        mainViewModelProvider: UserPreferencesProvider,
    ) {
        id = 0
        this.analyticsTrackerProvider = analyticsTrackerProvider
        this.modelFactoryProvider = modelFactoryProvider
        this.mainViewModelProvider = mainViewModelProvider
    }

    /**
     * id picks what get() builds: 0 gives a SubscriptionsViewModel, any other value a
     * PublicationsViewModel. Each cast assumes the providers given to the matching constructor, so
     * a mismatched provider throws ClassCastException here, not at construction.
     */
    override fun get(): Any {
        when (id) {
            0 -> {
                // In this binding the fields hold other things than their names say:
                // analyticsTrackerProvider supplies the data source, modelFactoryProvider the
                // repository, mainViewModelProvider the preferences.
                val dataSource = (analyticsTrackerProvider as SubscriptionsDataSourceProvider).get() as SubscriptionsDataSource
                val subscriptionsRepository = modelFactoryProvider.get() as SubscriptionsRepository
                val preferences = (mainViewModelProvider as UserPreferencesProvider).get() as UserPreferences
                return SubscriptionsViewModel(dataSource, subscriptionsRepository, preferences)
            }
            else -> {
                // The constructor takes these providers in a different order from the
                // PublicationsViewModel arguments.
                val catalogRepository = modelFactoryProvider.get() as CatalogRepository
                val catalogService = analyticsTrackerProvider.get() as CatalogService
                val downloadManager = mainViewModelProvider.get() as DownloadManager
                return PublicationsViewModel(catalogRepository, catalogService, downloadManager)
            }
        }
    }
}
