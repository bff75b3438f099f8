package app.catalog.cache

import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileCallback
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Newspaper
import app.article3.DelegatingHandler

/**
 * If hasFilter is true, the given items are returned through io.reactivex.Single.i; otherwise the catalog is
 * observed with the filter, and lazyCatalog must already hold a value.
 */
class FilterResultMapper(
        private val items: ArrayList<Newspaper>,
        private val owner: LatestIssuesRepository,
        private val filter: NewspaperFilter
) : (Boolean) -> Any {
    override fun invoke(hasFilter: Boolean): Any = when {
        hasFilter -> io.reactivex.Single.just(items)
        else -> io.reactivex.internal.operators.single.SingleMap(owner.lazyCatalog.value!!.observe(filter),
                DelegatingHandler(26, ProfileCallback(9, filter)))
    }
}
