/*
 * Maps a search resource holding raw publication results into one holding a SearchResult for the
 * search hub. It keeps the resource wrapper and swaps its data. The secondary constructor sets
 * kind 3, with the hub as owner and the request filter as argument, and any other kind returns
 * null.
 */
package app.repository

import publications.hub.SearchResult
import publications.hub.SearchHubViewModel as ResultsHub
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultMapper(private val kind: Int, private val owner: Any?, private val argument: Any?): Function1<Any?,Any?> {

     constructor(filter: NewspaperFilter,
                 owner: ResultsHub
     ) : this(3, owner, filter)

    override fun invoke(p1: Any?): Any? {
        when(kind){
            3 -> {
                val resource = p1 as Resource<PublicationsSearchResult>?
                var searchResult: SearchResult? = null
                if (resource != null) {
                    val result = resource.data
                    if (result != null) {
                        val filterA = argument as NewspaperFilter
                        val targetCountryIds = filterA.country
                        // A filter with a country X limits the country list to [X].
                        // result.countries is used only when the filter has no country.
                        var countryIds = if (targetCountryIds != null) listOf(
                            targetCountryIds
                        ) else null
                        val filter = result.filter
                        val newspapers = result.newspapers
                        // Newspapers go through the owner hub's mapNewspapers, while the other
                        // lists are copied from the result unchanged.
                        val newspapersHub = (owner as ResultsHub).mapNewspapers(newspapers, true)
                        if (countryIds == null) countryIds = result.countries
                        val categories = result.categories
                        val languages = result.languages
                        val regions = result.regions
                        val customCategories = result.customCategories
                        searchResult = SearchResult(
                            filter,
                            newspapersHub,
                            countryIds,
                            categories,
                            languages,
                            regions,
                            customCategories
                        )
                    }
                }
                // When the data is null, searchResult stays null and the resource is rewrapped
                // with null data.
                return resource!!.withData(searchResult)
            }
            else -> return null
        }
    }

}
