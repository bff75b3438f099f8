/*
 * Calls observeOnline on the repository's secondaryApi, then returns a BookPagedResult with all
 * three fields null, whatever the filter is.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookPagedResult
import java.util.concurrent.Callable

// limit and query are accepted but not used.
class FeaturedFilterCallable(
    val repository: DefaultBooksRepository,
    limit: Int,
    query: String?,
    val filter: NewspaperFilter?,
) : Callable<BookPagedResult?> {

    override fun call(): BookPagedResult? {
        repository.secondaryApi.observeOnline()
        return BookPagedResult(null, null, null)
    }
}
