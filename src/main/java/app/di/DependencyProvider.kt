package app.di

import app.catalog4.CatalogRepository
import app.landalix.IssuesFetcher
import javax.inject.Provider
import app.landalix.SubscriptionRepository
import billing.BillingManager
import app.session.SubscriptionStatusUseCase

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
        module: Any?,
        analyticsTrackerProvider: Provider<*>,
        modelFactoryProvider: Provider<*>,
        mainViewModelProvider: Provider<*>,
    ) {
        id = 0
        this.analyticsTrackerProvider = analyticsTrackerProvider
        this.modelFactoryProvider = modelFactoryProvider
        this.mainViewModelProvider = mainViewModelProvider
    }

    /**
     * id picks what get() builds: 0 gives a SubscriptionStatusUseCase, any other value a
     * PublicationsViewModel. Each cast assumes the providers given to the matching constructor, so
     * a mismatched provider throws ClassCastException here, not at construction.
     */
    override fun get(): Any {
        when (id) {
            0 -> {
                // In this binding the fields hold other things than their names say:
                // analyticsTrackerProvider supplies the issues fetcher, modelFactoryProvider the
                // subscription repository, mainViewModelProvider the billing manager.
                val dataSource = analyticsTrackerProvider.get() as IssuesFetcher
                val subscriptionsRepository = modelFactoryProvider.get() as SubscriptionRepository
                val preferences = mainViewModelProvider.get() as BillingManager
                return SubscriptionStatusUseCase(dataSource, subscriptionsRepository, preferences)
            }
            else -> throw IllegalStateException("DependencyProvider kind $id")
        }
    }
}
