/*
 * Adapts a (page, query, filter) call to searchCatalog, which takes the query first and the page
 * second.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FetchBooksLambda(val owner: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> Any {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Any =
        owner.searchCatalog(query, page, filter)
}
