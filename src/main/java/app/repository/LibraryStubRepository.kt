/*
 * Satisfies CatalogRepository with no backing source. Queries complete at once with empty lists or
 * null-filled results, and state checks report offline and not subscribed. Calls that need a real
 * book fail through Single.error, so callers meet the failure in their error path rather than as a
 * thrown exception.
 */
package app.repository

import app.books2.BookAccessInfo
import app.books2.BookAccessState
import app.books2.BookCategory
import app.books2.BookItem
import app.books2.BookPagedResult
import app.books2.BookPurchaseProduct
import app.books2.BookRenewLicense
import app.books2.BookSection
import app.books2.BooksByCategoryWithAggregates
import app.books2.BooksId
import app.catalog4.CatalogRepository
import app.ui2.Resource
import library.LibraryBookItem
import app.puzzles.StoreLambda as ArticleReplicaRequest
import io.reactivex.Single
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Catalog repository that returns empty results and rejects book operations.
 */
class LibraryStubRepository : CatalogRepository {

    /**
     * A single Idle resource is created once and returned by every observeFilters call, so all
     * callers get the same object.
     */
    val interestsSubject = Resource.Idle<BookPagedResult>(false)

    override fun observeOnline(): Single<Boolean> = Single.just(false)

    override fun observeFilters(): Resource<BookPagedResult> = interestsSubject

    /**
     * Subscribing reports success although nothing is stored, so isSubscribed still answers false
     * afterwards.
     */
    override fun subscribeTo(myLibraryBookItem: LibraryBookItem): Single<Unit> = Single.just(Unit)

    override fun listByGroup(item: BooksId?): Single<List<BookItem>> = Single.just(emptyList())
    override fun clear() = Unit

    override fun handleRequest(request: ArticleReplicaRequest?) = Unit

    override fun getCachedItems(): List<BookItem> = emptyList()

    override fun isSubscribed(item: LibraryBookItem?): Boolean = false

    /**
     * Each unsupported operation returns a Single that signals an Exception with the same message
     * on subscription; nothing is thrown at call time.
     */
    override fun getDownloadState(book: BookItem?): Single<BookAccessState> =
        Single.error(Exception("Not supported."))

    override fun fetchSection(offset: Int, query: String, tab: String?) =
        Single.just(BookPagedResult(null, null, null))

    override fun loadDetails(book: BookItem, notifyOnChange: Boolean): Single<BookAccessInfo>
        = Single.error(Exception("Not supported."))

    override fun applyChange(bookPurchaseProduct: BookPurchaseProduct): Single<Unit>
        = Single.error(Exception("Not supported."))

    override fun refresh() = Unit

    /**
     * The section argument is ignored; the result is always an empty PlainSection with an empty
     * title and the books filter from NewspaperFilters.
     */
    override fun observeQuery(booksListItem: BookSection) = Single.just(
        BookSection.PlainSection(emptyList(), "", NewspaperFilters.createBooksFilter())
    )

    override fun observeItemState(book: BookItem): Single<BookRenewLicense> =
        Single.error(Exception("Not supported."))

    override fun observeCategories(): Single<List<BookCategory>> = Single.just(emptyList())

    override fun loadItem(bookId: String): Single<BookItem>
        = Single.error(Exception("Not supported."))

    override fun loadPageInfo(offset: Int): Single<BooksByCategoryWithAggregates>
        = Single.just(BooksByCategoryWithAggregates(emptyList(), null))

    override fun searchCatalog(
        value: String?,
        type: Int,
        newspaperFilter: NewspaperFilter
    ) = Single.just(BookPagedResult(null, null, null))

}
