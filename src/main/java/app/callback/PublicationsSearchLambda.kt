/*
 * Runs one of several unrelated callbacks chosen by caseId, with first and second holding the
 * captured values that each case casts to its own types. The class works both as a plain function
 * and as a LiveData observer that forwards to invoke. The cases share an issue, cap a bitmap cache
 * limit during a Compose draw, assemble a publications search result from repository queries, and
 * mirror a boolean into a switch. Every id other than 1, 2 and 3 takes the switch path.
 */
package app.callback

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import app.analytics3.AnalyticsListener
import app.catalog.cache.PublicationsSearchViewModel
import app.catalog.cache.PublicationsSearchViewModel2
import app.di5.AppContainer
import app.sharing.ShareHelper
import app.ui2.Resource
import app.article.Issue
import catalog3.Category
import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import dalmefen.DalmeFenViewModel
import kotlin.jvm.internal.Ref

// caseId selects which of the shared callbacks this instance runs
class PublicationsSearchLambda(val caseId: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?>, androidx.lifecycle.Observer<Any?> {

    /** As a LiveData observer (the publication screen's subscribe switch, kind 4). */
    override fun onChanged(value: Any?) {
        invoke(value)
    }
    override fun invoke(p0: Any?): Any? {
        return when (caseId) {
            1 -> {
                // The argument is a pair of an issue id and an authorization token; first is the
                // ShareHelper and second is the activity.
                val (p0, p1) = p0 as Pair<*, *>
                val issueId = p0 as String?
                val authorizationToken = p1 as String
                val newspaper: Publication? = AppContainer.getInstance().bookRepository
                        .findNewspaper(null, if (!TextUtils.isEmpty(issueId)) issueId!!.substring(0, 4) else null)
                val title = if (newspaper != null) newspaper.title else ""
                val issue = Issue(issueId, title)
                val shareHelper = first as ShareHelper
                ShareHelper.shareContent(second as Activity, null, issue, authorizationToken)
                // The share is reported to analytics as an Issue with an empty string as its
                // second argument.
                shareHelper.analyticsTracker.onContentShared(AnalyticsListener.ContentType.Issue, "")
                Unit
            }
            2 -> {
                val viewer = p0 as ContentDrawScope
                val shouldCheckCacheLimit = second as MutableState<Boolean>
                // The MutableState flag makes the limit get computed on the first draw only, while
                // later draws just draw the content.
                val shouldCheck = !shouldCheckCacheLimit.value
                if (shouldCheck) {
                    val canvas = viewer.drawContext.canvas.nativeCanvas
                    val maximumBitmapWidth = canvas.getMaximumBitmapWidth()
                    // The cache limit is the canvas's maximum bitmap width, capped at 8192: 16384
                    // gives 8192, and 4096 stays 4096.
                    val mzResolution = if (maximumBitmapWidth < 8192) maximumBitmapWidth else 8192
                    val dalmeFenViewModel = first as DalmeFenViewModel
                    dalmeFenViewModel.bitmapConverter.value?.cacheLimit = mzResolution
                    shouldCheckCacheLimit.value = true
                }
                // The content is drawn on every call, whether or not the limit was set.
                viewer.drawContent()
                Unit
            }
            3 -> {
                val viewModel = first as PublicationsSearchViewModel2
                val filter = second as NewspaperFilter
                val newspapers = p0 as List<Publication>
                val dao = viewModel.newspaperRepository.value
                val countries: List<Country> = dao.queryCountries(filter)
                // In Favorites mode, only countries whose isoCode equals some publication's
                // sectionName are kept, with a null section counted as an empty string. For
                // example, countries [ca, us] with favorites in section ca give [ca].
                val filteredCountries = if (filter.mode == NewspaperFilter.FilterMode.Favorites) {
                    val result = ArrayList<Country>()
                    for (country in countries) {
                        val contains = newspapers.any { newspaper ->
                            val newspaperSectionName = newspaper.sectionName ?: ""
                            newspaperSectionName == country.isoCode
                        }
                        if (contains) {
                            result.add(country)
                        }
                    }
                    result
                } else {
                    countries
                }
                val categories = dao.queryCategories(filter, false, false)
                val languages = dao.queryLanguages(filter)
                // Regions are built only when the view model is enabled and a country is selected;
                // otherwise regionsInfo is null.
                val regionsInfo = if (viewModel.enabled && filter.country != null) {
                    var regions: ArrayList<Category> =
                        AppContainer.getInstance().bookRepository.queryCategories(filter, true, false)
                    // When exactly one region exists and none is chosen yet, the filter moves into
                    // that region and queries again, so the list shows its sub-regions instead of
                    // a single entry.
                    val adjustedFilter = if (regions.size == 1 && filter.region == null) {
                        val updatedFilter = filter.clone()
                        updatedFilter.region = regions[0]
                        regions = AppContainer.getInstance().bookRepository
                            .queryCategories(updatedFilter, true, false)
                        updatedFilter
                    } else {
                        filter
                    }
                    // A region list is produced only when more than one region remains; one or
                    // none gives null.
                    if (regions.size > 1) {
                        // The heading uses the chosen region's display name, then the country
                        // name, then an empty string.
                        val countryName = adjustedFilter.region?.displayName ?: adjustedFilter.country?.name
                            ?: ""
                        val regionsList: MutableList<Region> = ArrayList()
                        for (region in regions) {
                            // Each region gets its own clone of the filter, titled with the region
                            // name, keeping the parent title as titleCategory and taking the path
                            // "region." plus the slug.
                            val regionFilter = adjustedFilter.clone()
                            regionFilter.region = region
                            regionFilter.setTitle(region.displayName)
                            regionFilter.titleCategory = adjustedFilter.title
                            regionFilter.setPath("region." + region.slug)
                            regionsList.add(
                                Region(
                                    region.displayName, region.depth, regionFilter
                                )
                            )
                        }
                        RegionsInfo(countryName, regionsList)
                    } else {
                        null
                    }
                } else {
                    null
                }
                // Sections are queried only when the app configuration enables them; otherwise the
                // list is empty.
                val sections = if (AppContainer.getInstance().appConfiguration.publications.sectionsEnabled) {
                    dao.queryCategories(filter, false, true)
                } else {
                    emptyList()
                }
                val publications: MutableList<Publication> = ArrayList()
                var sorted = NewspaperFilters.sortPublications(
                    newspapers,
                    filter.sort,
                    filter.featuredByHotSpotCidList
                )
                // Local publications are promoted only for magazines or newspapers, and only when
                // the hub configuration enables promotion for that type.
                if (filter.publicationType === com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.Magazine && PubHubConfiguration.isPromoteLocals(
                        Type.TopMagazines
                    ) ||
                    filter.publicationType === com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType.Newspaper && PubHubConfiguration.isPromoteLocals(
                        Type.TopNewspapers
                    )
                ) {
                    val hotspot: app.geo.StatusItem? =
                        AppContainer.getInstance().getRatingProvider().currentStatus
                    // With no current status, a null region is passed.
                    sorted = NewspaperFilters.prioritizeMatching(
                        if (hotspot != null) hotspot.region else null,
                        sorted
                    )
                }
                publications.addAll(sorted)
                // In FeaturedByHotSpot mode, the dispatcher's featured documents are appended
                // after the sorted publications.
                if (filter.mode === NewspaperFilter.FilterMode.FeaturedByHotSpot) {
                    val docs = viewModel.dispatcher.getFeaturedDocuments(filter)
                    for (doc in docs) {
                        publications.add(
                            Publication.fromDocument(doc)
                        )
                    }
                }
                PublicationsSearchResult(
                    filter,
                    Resource.Success(publications, false),
                    filteredCountries,
                    categories,
                    languages,
                    regionsInfo,
                    sections
                )
            }
            else -> {
                val isChecked = p0 as Boolean?
                val ignoreChange = first as Ref.BooleanRef
                // The flag is true only while isChecked is being set, which marks the switch
                // change as coming from this callback.
                ignoreChange.element = true
                (second as SwitchCompat).isChecked = isChecked!!
                ignoreChange.element = false
                Unit
            }
        }
    }
}

/** The newspaper lookup for an id that may be missing (a null or empty issue id): no cid finds nothing. */
private fun app.database.NewspaperDao.findNewspaper(
    service: com.evsanor.pressreader.android.core.Service?,
    cid: String?,
): com.evsanor.pressreader.android.core.catalog.Publication2? =
    if (cid == null) null else findNewspaper(service, cid)
