/*
 * Reads the publications hub's launch arguments from a bundle, removing each key it finds, and
 * turns them into a chain of newspaper filters that the hub view model receives as events. process
 * picks a layout configuration from app settings, and loads the full catalogue when the services
 * resolve to exactly one distinct provider. It then walks the argument keys in the given or
 * default order, and each step narrows a clone of the last accepted filter. A step is kept only if
 * the provider still returns publications for it, and an explicit parcelable filter replaces the
 * whole chain. Each kept filter becomes a search, filter or order event, and any exception is
 * logged and ends processing.
 */
package publications.hub

import android.os.Bundle
import android.os.Parcelable
import app.database.NewspaperDao
import catalog3.Category
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import logging.Logger
import java.util.Date

/**
 * Turns the filter arguments passed to the publications hub into hub events.
 * Every argument that is read is removed from [bundle].
 */
internal class ProcessFilterArgsContinuation(
    private val viewModel: HubViewModel,
    private val bundle: Bundle,
    private val magazinesTitle: String?,
    private val newspapersTitle: String?,
) {
    /**
     * Returns nothing: results leave only through viewModel.sendEvent, page tracking and section
     * refresh. Because consumed keys are removed from the bundle, a second call on the same bundle
     * no longer sees those arguments.
     */
    fun process() {
        try {
            val app = viewModel.appConfig
            val appModeEnabled = app.appMode.enabled
            // With app mode on, exactly one of the first two branches applies, because their
            // navigation and OEM conditions are negations of each other. Without app mode, the
            // result is always default. The configuration is used only below, to decide whether
            // supplements are skipped in the full-catalogue query.
            val configuration =
                if (appModeEnabled && app.navigationOptions.isEnabled && !viewModel.useOemLayout) {
                    PubHubConfiguration.oem_explorer
                } else if (appModeEnabled && (!app.navigationOptions.isEnabled || viewModel.useOemLayout)) {
                    PubHubConfiguration.oem_home
                } else {
                    PubHubConfiguration.default
                }
            // Each key is removed only when it was present, so after these reads the bundle holds
            // none of the consumed keys.
            val cid = bundle.getString("issue_cid")
            if (cid != null) bundle.remove("issue_cid")
            val countryCode = bundle.getString("countrycode")
            if (countryCode != null) bundle.remove("countrycode")
            val region = bundle.getString("region")
            if (region != null) bundle.remove("region")
            val languageIsoCode = bundle.getString("language_iso_code")
            if (languageIsoCode != null) bundle.remove("language_iso_code")
            val category = bundle.getString("category")
            if (category != null) bundle.remove("category")
            val publicationType = bundle.getString("publication_type")
            if (publicationType != null) bundle.remove("publication_type")
            val searchText = bundle.getString("search_text")
            if (searchText != null) bundle.remove("search_text")
            // Any parcelable under "filter" is removed, but only a NewspaperFilter is kept. Any
            // other type becomes null, as "mode" does below for non-FilterMode values.
            val filterArg = bundle.getParcelable<Parcelable>("filter")
            if (filterArg != null) bundle.remove("filter")
            val filter = if (filterArg is NewspaperFilter) filterArg else null
            // Kept as var because a missing or empty sequence is replaced with the default order
            // further down.
            var sequence: Array<String>? = bundle.getStringArray("sequence")
            if (sequence != null) bundle.remove("sequence")
            val documentId = bundle.getString("document_id")
            if (documentId != null) bundle.remove("document_id")
            val modeArg = bundle.getSerializable("mode")
            if (modeArg != null) bundle.remove("mode")
            val mode = if (modeArg is FilterMode) modeArg else null
            val filters = ArrayList<NewspaperFilter>()
            val services = viewModel.serviceManager.getServices()
            var all: List<Publication2>? = null
            // all is filled only here, and is read only for the single-title check at the end.
            if (!services.isEmpty() && viewModel.newspaperProvider.countDistinct(services) == 1) {
                val allFilter = NewspaperFilters.createAllFilter()
                val firstSection = configuration.items.firstOrNull()
                // Both skip flags become true unless the first configuration item has
                // CidFilter.All. With no items, firstOrNull gives null, and null !is CidFilter.All
                // is true, so supplements are skipped.
                allFilter.skipSupplements =
                    firstSection?.cidFilter !is CidFilter.All
                val secondLookup = configuration.items.firstOrNull()
                allFilter.skipSupplementsSelection =
                    secondLookup?.cidFilter !is CidFilter.All
                allFilter.services = services
                all = viewModel.newspaperProvider.queryNewspapers(allFilter, null)
            }
            // documentId.toInt() throws on a non-numeric value. The catch below then logs it, and
            // all later processing is skipped. The page view is tracked only when list_index is
            // present, but the section is always refreshed.
            if (documentId != null) {
                val listIndex = bundle.getString("list_index")
                if (listIndex != null) bundle.remove("list_index")
                if (listIndex != null) {
                    viewModel.trackDocumentPageView(documentId.toInt(), listIndex)
                }
                viewModel.refreshSection(documentId.toInt())
            }
            // The "filter", "sequence" and "document_id" arguments are not part of this check. A
            // bundle carrying only "filter" therefore skips the loop and goes straight to the
            // explicit-filter override.
            val noFilterArgs = cid.isNullOrEmpty() && countryCode.isNullOrEmpty() && region.isNullOrEmpty() &&
                languageIsoCode.isNullOrEmpty() && searchText.isNullOrEmpty() && category.isNullOrEmpty() &&
                publicationType.isNullOrEmpty() && mode == null
            if (!noFilterArgs) {
                if (sequence == null || sequence.isEmpty()) {
                    sequence = arrayOf(
                        "issue_cid",
                        "countrycode",
                        "region",
                        "language_iso_code",
                        "category",
                        "publication_type",
                        "search_text",
                        "mode"
                    )
                }
                // Keys outside the when fall to else and change nothing. A key repeated in the
                // sequence runs its step again.
                for (key in sequence) {
                    // Each step starts from the last accepted filter, so the arguments narrow it in order.
                    val stepFilter: NewspaperFilter
                    // The first step starts from a fresh all-filter limited to the services and
                    // NewspaperDao columns. Later steps clone the last accepted filter, so a
                    // rejected step leaves the chain as it was.
                    if (filters.isEmpty()) {
                        stepFilter = NewspaperFilters.createAllFilter()
                        stepFilter.services = services
                        stepFilter.setColumns(NewspaperDao.columns)
                    } else {
                        stepFilter = filters[filters.size - 1].clone()
                    }

                    val matched: Boolean = when (key) {
                        "publication_type" -> {
                            // The match is case-insensitive, so "Magazines" is accepted. Any value
                            // other than magazines or newspapers rejects the step.
                            if (publicationType.isNullOrEmpty()) {
                                false
                            } else if (publicationType.equals("magazines", true)) {
                                stepFilter.type = Publication2.PublicationType.Magazine
                                stepFilter.title = magazinesTitle.orEmpty()
                                stepFilter.path = "magazines"
                                true
                            } else if (publicationType.equals("newspapers", true)) {
                                stepFilter.type = Publication2.PublicationType.Newspaper
                                stepFilter.title = newspapersTitle.orEmpty()
                                stepFilter.path = "newspapers"
                                true
                            } else {
                                false
                            }
                        }

                        "countrycode" -> {
                            if (!countryCode.isNullOrEmpty()) {
                                // Characters up to space are trimmed and the code is lowercased,
                                // so " CA " becomes "ca". The result tests the filter's country
                                // rather than whether this step set one, so a country carried over
                                // in the cloned filter also counts as a match.
                                val isoCode = countryCode.trim { it <= ' ' }.lowercase()
                                val country: Country? = Country.findByIsoCode(isoCode)
                                if (country != null) {
                                    stepFilter.country = country
                                    stepFilter.title = country.getName()
                                    stepFilter.path = "country." + country.getIsoCode()
                                }
                            }
                            stepFilter.country != null
                        }

                        "region" -> {
                            // Categories are queried for the current narrowed filter. If exactly
                            // one comes back, it is set as the region and its own categories are
                            // queried, so the name match runs one level below a lone parent. The
                            // first item whose name or id equals the argument, ignoring case,
                            // wins.
                            var list: List<Category> =
                                viewModel.newspaperProvider.queryCategories(stepFilter, true, false)
                            if (list.size == 1) {
                                val regionFilter: NewspaperFilter = stepFilter.clone()
                                regionFilter.region = list[0]
                                list = viewModel.newspaperProvider.queryCategories(regionFilter, true, false)
                            }
                            for (item in list) {
                                if (region.equals(item.name, true) || region.equals(item.id, true)) {
                                    stepFilter.region = item
                                    stepFilter.title = item.displayName
                                    stepFilter.path = "region." + item.slug
                                    break
                                }
                            }
                            stepFilter.region != null
                        }

                        "search_text" -> {
                            // The keyword is overwritten even with null or empty text, which
                            // clears a keyword carried in the clone. The step still only counts
                            // when the text is non-empty.
                            stepFilter.filterKeyword = searchText
                            !searchText.isNullOrEmpty()
                        }

                        "mode" -> {
                            if (mode == null) {
                                false
                            } else {
                                stepFilter.mode = mode
                                // The when covers every FilterMode, so each mode has a title
                                // resource. This step sets a title but no path.
                                val titleRes: Int = when (mode) {
                                    FilterMode.All -> R.string.all
                                    FilterMode.TodayEditions -> R.string.today
                                    FilterMode.Favorites -> R.string.my_publications
                                    FilterMode.Free -> R.string.free_newspapers
                                    FilterMode.Recently -> R.string.recently_read
                                    FilterMode.Featured -> R.string.recommended
                                    FilterMode.FeaturedByHotSpot -> R.string.featured_by
                                    FilterMode.LinkedService -> R.string.social_and_linked_networks
                                    FilterMode.LatestTorteNex -> R.string.latest_news
                                    FilterMode.Downloaded -> R.string.downloaded
                                }
                                stepFilter.title =
                                    viewModel.resourcesManager.getString(titleRes)
                                true
                            }
                        }

                        "category" -> {
                            if (!category.isNullOrEmpty()) {
                                // Unlike region, the category is looked up among the categories of
                                // a fresh all-filter, not the filter narrowed by earlier steps.
                                for (item in viewModel.newspaperProvider
                                    .listCategories(NewspaperFilters.createAllFilter())) {
                                    if (category.equals(item.name, true) || category.equals(item.id, true)) {
                                        stepFilter.category = item
                                        stepFilter.title = item.displayName
                                        stepFilter.path = "category." + item.slug
                                        break
                                    }
                                }
                            }
                            stepFilter.category != null
                        }

                        "issue_cid" -> {
                            // The cid is copied unchanged, and a null or empty cid rejects the
                            // step.
                            stepFilter.cid = cid
                            !stepFilter.cid.isNullOrEmpty()
                        }

                        "language_iso_code" -> {
                            if (!languageIsoCode.isNullOrEmpty()) {
                                // The code is trimmed but not lowercased, unlike the country code.
                                val language = Language("", languageIsoCode.trim { it <= ' ' })
                                stepFilter.language = language
                                stepFilter.title = language.getName()
                                stepFilter.path = "language." + language.getIsoCode()
                            }
                            stepFilter.language != null
                        }

                        else -> false
                    }

                    // A matched step is kept only if the provider returns at least one publication
                    // for it. For example, if a country has no titles, it is dropped and the next
                    // step narrows from the previous filter.
                    if (matched) {
                        val newspapers: List<Publication2> =
                            viewModel.newspaperProvider.queryNewspapers(stepFilter, null)
                        if (!newspapers.isEmpty()) {
                            filters.add(stepFilter)
                        }
                    }
                }
            }

            // An explicit filter discards every chain filter. If that filter returns no
            // publications, the list ends up empty even though earlier steps succeeded.
            if (filter != null) {
                filters.clear()
                val newspapers = viewModel.newspaperProvider.queryNewspapers(filter, null)
                if (!newspapers!!.isEmpty()) {
                    filters.add(filter)
                }
            }

            if (filters.isEmpty()) {
                // The direct order is sent only when the one-service catalogue holds exactly one
                // publication and single-title mode is on. It carries the explicit filter or null.
                // The method returns whether or not the order was sent.
                if (all != null && all.size == 1 && app.getAppConfig().isSingleTitleEnabled()) {
                    val singleCid: String = all[0].cid
                    val issueDate: Date = all[0].issueDate
                    viewModel.sendEvent(
                        HubViewModel.HubEvent.OpenOrder(filter, singleCid, issueDate)
                    )
                }
                return
            }

            // One event is sent per kept filter, in chain order, so a three-step chain emits three
            // events. A keyword takes precedence over a cid. A search event carries a fresh
            // all-filter holding only the keyword, which drops the chain's other criteria.
            for (item in filters) {
                val keyword = item.filterKeyword
                if (!keyword.isNullOrEmpty()) {
                    val searchFilter: NewspaperFilter = NewspaperFilters.createAllFilter()
                    searchFilter.filterKeyword = keyword
                    viewModel.sendEvent(
                        HubViewModel.HubEvent.OnSearchClicked(searchFilter)
                    )
                } else if (item.cid.isNullOrEmpty()) {
                    viewModel.sendEvent(
                        HubViewModel.HubEvent.OnFilterClicked(item)
                    )
                } else {
                    val itemCid = item.cid
                    if (itemCid != null) {
                        viewModel.sendEvent(
                            HubViewModel.HubEvent.OpenOrder(item, itemCid)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // The tag is set before the exception is logged.
            Logger.tag("PublicationsHubVM")
            Logger.error(e)
        }
    }
}
