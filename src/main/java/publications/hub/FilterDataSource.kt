/*
 * Declares the filter lists a view model exposes through LiveData: categories, countries,
 * languages, optional regions and optional top-level filter items.
 */
package publications.hub

import androidx.lifecycle.LiveData
import app.catalog.filter.FilterItem
import catalog3.Category
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.publications.model.RegionsInfo

interface FilterDataSource : StateOwner {

    /**
     * HubViewModel returns its eventLiveData here, and loadPublications posts new FilterData to
     * it.
     */
    val filterData: LiveData<FilterData>

    data class FilterData(
        val categories: List<Category>,
        val countries: List<Country>,
        val languages: List<Language>,
        val regions: RegionsInfo?,
        val topLevelFilters: List<FilterItem>?
    )
}
