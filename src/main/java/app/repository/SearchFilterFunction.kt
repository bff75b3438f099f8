/*
 * Adapts featured-book loading to a three-argument function, passing page size, keyword and filter
 * along with an empty list.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class SearchFilterFunction(val repository : DefaultBooksRepository) : Function3<Int, String?, NewspaperFilter, Any> {
    override fun invoke(pageSize: Int, keyword: String?, filter: NewspaperFilter): Any {
        return repository.fetchFeaturedBooks(pageSize, keyword, filter, emptyList())
    }

}
