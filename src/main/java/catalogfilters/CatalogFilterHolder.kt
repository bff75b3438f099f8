package catalogfilters

import android.app.Activity
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.WeakHashMap

/**
 * The catalog filter an activity's catalog screens share: a screen sets it before its toolbar
 * binds to it, together with the filter it was reached from (null for a top screen).
 */
object CatalogFilterHolder {

    private val filters = WeakHashMap<Activity, Pair<NewspaperFilter, NewspaperFilter?>>()

    @JvmStatic
    fun setFilter(activity: Activity, filter: NewspaperFilter, parent: NewspaperFilter?) {
        filters[activity] = Pair(filter, parent)
    }

    @JvmStatic
    fun getFilter(activity: Activity): NewspaperFilter? = filters[activity]?.first
}
