package catalogfilters

import android.app.Activity
import android.os.Parcelable
import java.util.WeakHashMap

/**
 * The catalog filter (a NewspaperFilter) an activity's catalog screens share: a screen sets it
 * before its toolbar binds to it, together with the filter it was reached from (null for a top
 * screen).
 */
object CatalogFilterHolder {

    private val filters = WeakHashMap<Activity, Pair<Parcelable, Parcelable?>>()

    @JvmStatic
    fun setFilter(activity: Activity, filter: Parcelable, parent: Parcelable?) {
        filters[activity] = Pair(filter, parent)
    }

    @JvmStatic
    fun getFilter(activity: Activity): Parcelable? = filters[activity]?.first
}
