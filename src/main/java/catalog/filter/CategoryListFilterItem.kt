package catalog.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * The categories of a category list in the filter panel, as hub category items.
 */
class CategoryListFilterItem(
    val filter: NewspaperFilter,
    val categories: List<HubItem.Category>,
    val view: View?
) : FilterItem()
