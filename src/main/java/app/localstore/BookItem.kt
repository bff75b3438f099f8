/*
 * Adapts a book to the cover-cell base. It supplies no catalog repository, returns the adapter's
 * openBookHelper as its license controller, and opens the book by navigating with a bundle that
 * holds the book's cid under "book_id".
 */
package app.localstore

import android.content.Context
import android.os.Bundle
import android.view.View
import app.books2.BookItem as Book
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import app.publications.CoverCell
import app.di5.AppContainer
import io.reactivex.disposables.CompositeDisposable
import app.reader2.BookLicenseController
import app.navigation2.Navigator2

class BookItem(
        adapter: PublicationAdapter,
        private val book: Book,
        subscription: CompositeDisposable,
        width: Int,
        height: Int
) : CoverCell(book, subscription, "", width, height) {
    /**
     * Read once when the cell is built, so a later change to the adapter's openBookHelper is not
     * seen by this cell.
     */
    private val openBookHelper = adapter.openBookHelper

    override fun getCatalogRepository(): CatalogRepository? {
        return null
    }

    override fun getLicenseController(): BookLicenseController? {
        return openBookHelper
    }

    override fun openIssue(context: Context, view: View, isRented: Boolean) {
        val bundle = Bundle().apply {
            putString("book_id", book.cid)
        }
        // The router is looked up from the given context; the view and isRented arguments are not
        // used.
        AppContainer.getInstance().navigationController.openBooks(Navigator2.HostLookup.findRouter(context), bundle)
    }
}
