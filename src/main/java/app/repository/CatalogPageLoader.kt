/*
 * Turns a list callback into a deferred fetch that ignores the incoming list. It returns a
 * SingleFromCallable around FeaturedFilterCallable with the stored page, query and filter, so the
 * fetch runs only on subscription.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.ObservableSource

internal class CatalogPageLoader(
    private val owner: DefaultBooksRepository,
    private val page: Int,
    private val query: String?,
    private val filter: NewspaperFilter?
) : (List<*>) -> Any {

    override operator fun invoke(list: List<*>): Any {
        val fetchAction = FeaturedFilterCallable(owner, page, query, filter)
        val observable = io.reactivex.internal.operators.single.SingleFromCallable(fetchAction)
        return observable
    }
}
