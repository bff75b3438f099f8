/*
 * Adapts catalog search to a three-argument function, passing page, keyword and filter to
 * searchCatalog with the keyword moved first.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterCountFunction(val repository : DefaultBooksRepository) : Function3<Int, String?, NewspaperFilter, Any> {
    override fun invoke(page: Int, keyword: String?, filter: NewspaperFilter): Any {
        return repository.searchCatalog(keyword, page, filter)
    }

}
