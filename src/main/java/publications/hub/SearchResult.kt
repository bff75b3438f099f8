package publications.hub

import catalog3.Category
import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * A publications or books search as the lists show it: the filter, the rows built from the
 * results, and the filter bar's choices. Book searches also carry their book categories and the
 * count of books found.
 */
data class SearchResult(
    val filter: NewspaperFilter,
    val items: List<HubItemView>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<*>,
    val regions: RegionsInfo?,
    val customCategories: List<Category>?,
    val bookCategories: List<*> = emptyList<Any>(),
    val count: Int = 0,
    /** True for a hotspot's featured list while a hotspot service is active: the screen shows no filters. */
    val hideFilters: Boolean = false,
    /** The result page these rows are (0 for the first page; the list screen binds its status only then). */
    val page: Int = 0
) {
    /** The rows of the result, as the search screen reads them. */
    val newspapers: List<HubItemView> get() = items
}
