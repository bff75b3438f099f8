/*
 * Turns a page, keyword and filter into a searchCatalog call on the repository, which takes the
 * keyword first.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterPageFunction(val repository : DefaultBooksRepository) : Function3<Int, String?, NewspaperFilter, Any> {
    override fun invoke(page: Int, keyword: String?, filter: NewspaperFilter): Any {
        return repository.searchCatalog(keyword, page, filter)
    }

}
