/*
 * A three-argument adapter that forwards page, keyword and filter to the repository's
 * searchCatalog, reordered as keyword, page, filter.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterTotalFunction(val repository : DefaultBooksRepository) : Function3<Int, String?, NewspaperFilter, Any> {
    override fun invoke(page: Int, keyword: String?, filter: NewspaperFilter) : Any {
        return repository.searchCatalog(keyword, page, filter);
    }

}
