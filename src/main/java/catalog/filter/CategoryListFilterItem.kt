package catalog.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.ArrayList

/**
 * Untyped form: categories is a nullable ArrayList of any element type, so readers must cast.
 */
class CategoryListFilterItem(
    val filter: NewspaperFilter,
    val categories: ArrayList<*>?,
    val view: View?
) : FilterItem()
