/*
 * Adapts a (page, query, filter) call to fetchFeaturedBooks, always passing
 * CatalogSearch.of(BookListing.newreleases) as the listing.
 */
package app.repository

import booksearch.BookListing
import catalogsearch.CatalogSearch
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class SearchBooksLambda(val owner: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> Any {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Any =
        owner.fetchFeaturedBooks(page, query, filter, CatalogSearch.of(BookListing.newreleases))
}
