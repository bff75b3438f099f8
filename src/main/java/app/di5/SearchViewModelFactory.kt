package app.di5

import app.analytics3.CompositeAnalyticsTracker
import app.catalog.cache.ArticlesSearchViewModel
import app.catalog4.CatalogRepository
import app.device.AppConfig
import app.ui2.ResourceStrings
import javax.inject.Provider
import publications.hub.SearchViewModel

/**
 * Builds the catalog search screen's view model (publications.hub.SearchViewModel) from its five
 * providers, in the constructor's order; a new view model on every get().
 */
class SearchViewModelFactory(
    val searchRepositoryProvider: Provider<*>,
    val booksRepositoryProvider: Provider<*>,
    val appConfigurationProvider: Provider<*>,
    val resourcesProvider: Provider<*>,
    val analyticsTrackerProvider: Provider<*>
) : Provider<Any> {

    override fun get(): Any = SearchViewModel(
        searchRepositoryProvider.get() as ArticlesSearchViewModel,
        booksRepositoryProvider.get() as CatalogRepository,
        appConfigurationProvider.get() as AppConfig,
        resourcesProvider.get() as ResourceStrings,
        analyticsTrackerProvider.get() as CompositeAnalyticsTracker
    )
}
