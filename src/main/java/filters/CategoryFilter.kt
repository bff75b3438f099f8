package filters

import catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** The category choice of the catalog filter panel's category list. */
object CategoryFilter {
    fun interface Listener {
        fun onFilterSelected(category: Category, filter: NewspaperFilter)
    }
}
