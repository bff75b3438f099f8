package app.catalog.cache

import app.database.NewspaperDao
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * The page step of NewspaperCache.fetchNewspapers (kind 1; LatestIssuesRepository's is
 * AutoTranslationDialogHandler kind 0): with the service's catalog still empty the caller's own
 * list (the result handler then keeps the earlier state), else the catalog's titles of the filter.
 */
class CachePageLoader(
    private val items: ArrayList<Publication2>,
    private val owner: NewspaperCache,
    private val filter: NewspaperFilter,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(catalogEmpty: Any?): Any? =
        if (catalogEmpty == true) io.reactivex.Single.just(items)
        else (owner.lazyLoader.value as NewspaperDao).observe(filter)
}
