/*
 * Implements one function object whose kind number picks a separate callback body. The context is
 * cast to whatever owner that body needs, and p1 is cast to that body's event type. A mismatched
 * kind, context or argument therefore fails with a ClassCastException at the first cast. Kind 11
 * returns a Boolean match result and kind 13 returns a transformed Resource. Every other kind,
 * including numbers with no branch (such as 4, 9 or 10), ends by returning Unit.
 */
package app.callback

import app.device.ServiceConfigManager
import app.events.IssueSnapshot
import app.events.ItemList
import app.events.ServicePair
import app.events.UserSubscriptionLoadedEvent
import app.library4.IssueDownloadState
import app.navigation.OnboardingViewModel
import app.repository.ServiceResultCache
import app.media.session.MediaCatalog
import app.ui2.Resource
import app.download3.LibraryDocument
import catalog3.Catalog
import catalog3.NightEditionCache
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.toFeaturedDocument
import publications.hub.SearchResult
import publications.hub.PublicationsListViewModel
import publications.hub.FilterDataSource
import publications.hub.HubViewModel
import publications.ui.PublicationsFragment
import dalmefen.DalmeFenViewModel
import library.LibraryBookItem

// Shared callback; [kind] selects which body runs against [context].
class LambdaDispatcher(val kind: Int, val context: Any) :
    (Any?) -> Any? {
    /**
     * Branches that return a value leave early. All others fall through to the Unit at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                // Only the first element of the pair is attached; the second is ignored.
                val service1 = (p1 as ServicePair).first
                (context as ServiceConfigManager).attachService(service1)
            }
            2 -> {
                val event = p1 as UserSubscriptionLoadedEvent
                // Finds the stream registered for the event's service. If no stream is registered
                // under that key, the status is silently dropped.
                val sink = (context as ServiceResultCache).resultsByService[event.service]
                if (sink != null) {
                    sink.onNext(Resource.Success(event.status, false))
                }
            }
            3 -> {
                val throwable = p1 as Throwable
                logging.Logger.e(throwable)
                val viewModel = context as OnboardingViewModel
                val itemsState = viewModel.interestsResult
                // Keeps the previous data inside the error resource so the screen can still show
                // it. If no value was ever set, the state stays null instead of becoming an error.
                val newValue = if (itemsState.value != null) {
                    val t = viewModel.resourceProvider.getString(R.string.onboarding_error_text)
                    val v = viewModel.interestsResult.value
                    Resource.error(t, true, v?.data, false)
                } else {
                    null
                }
                itemsState.value = newValue
            }
            5 -> {
                val pageNumber = p1 as Int
                val viewModel = context as DalmeFenViewModel
                // The page number is stored before toggleEnabled runs, so the toggle sees the new
                // page.
                viewModel.pageNumberState.value = pageNumber
                viewModel.toggleEnabled()
            }
            6 -> {
                val publicationsinArg = (p1 as Catalog.CustomCatalogLoadedEvent).publications
                val l = ArrayList<Catalog.Publication2>()
                // Keeps only publications whose nightEdition is non-empty. If none qualify, an
                // empty list is both stored and published.
                for (element in publicationsinArg) {
                    if (!element.nightEdition.isEmpty()) {
                        l.add(element)
                    }
                }
                val cache = context as NightEditionCache
                val storage = cache.storage
                // Persist the filtered editions before publishing them
                val sharedPreferences = storage.context.getSharedPreferences("NightEditionStorage", 0)
                val editor = sharedPreferences.edit()
                // Overwrites the single "data" key on each event. apply writes asynchronously, so
                // the stored copy may land after updateNightEditions has already run.
                editor.putString("data", storage.gson.toJson(l))
                editor.apply()
                cache.updateNightEditions(l)
            }
            7 -> {
                p1 as Unit
                // The Unit cast only checks that p1 is Unit. The menu is then always reset to
                // level 2 at the "/" root.
                val mediaRoot = "/"
                (context as MediaCatalog).setMenuLevel(
                    2, mediaRoot
                )
            }
            8 -> {
                val categories = (p1 as FilterDataSource.FilterData).topLevelFilters
                (context as PublicationsFragment).applyCategories(categories)
            }
            11 -> {
                val item = (p1 as IssueSnapshot).issue
                val obj = context as IssueDownloadState
                // Library documents and books match on content id alone. Any other issue must also
                // match the issue date. For example, the same cid on two different dates matches
                // only for the library types.
                if (item is LibraryDocument || item is LibraryBookItem) {
                    return item.getCid() == obj.issue.getCid()
                }
                val z =
                    item.getCid() == obj.issue.getCid() && item.getIssueDate() == obj.issue.getIssueDate()
                return z
            }
            12 -> {
                // The cast requires an ItemList, but the hub items are rebuilt from the view
                // model's own state.
                val items = p1 as ItemList
                (context as HubViewModel).buildHubItems()
            }
            13 -> {
                val mergedResources = p1 as Resource<*>
                val items = ArrayList<HubItemView>()
                val searchData = context as PublicationsListViewModel
                val filter = searchData.searchRepository.filter
                // Hot-spot featured documents are added only in FeaturedByHotSpot mode with all
                // five filter fields unset. Setting any one of them, for example a language,
                // removes the featured block.
                if (filter.mode == NewspaperFilter.FilterMode.FeaturedByHotSpot &&
                    filter.category == null &&
                    filter.country == null &&
                    filter.language == null &&
                    filter.region == null &&
                    filter.section == null
                ) {
                    items.addAll(
                        searchData.featuredContentRepository.hotSpotPublications.map {
                            HubItem.FeaturedDocumentItem(it.toFeaturedDocument())
                        }.map { HubItemView.FeaturedContentDocument(it) }
                    )
                }
                // The data is transformed only when it is present; a null PublicationsSearchResult
                // passes through as null. Featured items come first, followed by the converted
                // newspapers.
                return mergedResources.withData(
                    (mergedResources.data
                        as PublicationsSearchResult?)?.let { filteredResult ->
                        val selectedCountry = filter.country
                        val result = items + searchData.toHubItems(
                            filteredResult.newspapers
                        )
                        // When a country filter is set, it becomes the only country offered;
                        // otherwise the result's countries are used. hideFilters reads the mode
                        // from the result's filter, not the repository's. It is true only when a
                        // non-null isHotzone flag is also true.
                        SearchResult(
                            filter = filteredResult.filter,
                            items = result,
                            countries = selectedCountry?.let {
                                listOf(
                                    it
                                )
                            } ?: filteredResult.countries,
                            categories = filteredResult.categories,
                            languages = filteredResult.languages,
                            regions = filteredResult.regions,
                            customCategories = filteredResult.customCategories,
                            hideFilters = (filteredResult.filter.mode == NewspaperFilter.FilterMode.FeaturedByHotSpot &&
                                        androidx.car.app.model.AppHelpers.a()?.isHotzone == true)
                        )
                    }
                )
            }
        }
        // Reached by every kind except 11 and 13, and by any kind with no branch.
        return Unit
    }

}
