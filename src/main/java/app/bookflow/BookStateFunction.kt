package app.bookflow

import app.palette.BookReadingLocation
import app.reader.BookReaderViewModel
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import io.reactivex.Single

/**
 * Kind 2: the book reader's combined load (licence, location, content) to the opened book. The
 * library copy stored with the licence is completed first (downloaded when it is not), as
 * BookLicenseController.resolveOpenDetails does for the other openers; the result is what
 * BookLoadedHandler kind 0 posts.
 */
class BookStateFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        2 -> {
            val viewModel = target as BookReaderViewModel
            val (licenseWithMessage, location, content) = value as Triple<
                BookLicenseController.LicenseWithMessage, BookReadingLocation, BookReaderViewModel.BookContent>
            val book = viewModel.book
            val libraryItem = if (book != null) viewModel.accessManager.findLibraryBook(book) else null
            // The licence steps store the library copy, so a missing one means the book can't be had.
            if (libraryItem == null) {
                Single.error(BookNotAvailableException())
            } else {
                viewModel.accessManager
                    .resolveOpenDetails(libraryItem, licenseWithMessage.license, libraryItem.isSample)
                    .map { details ->
                        Triple(
                            BookLicenseController.OpenBookDetails(details.myLibraryBookItem, licenseWithMessage),
                            location,
                            content
                        )
                    }
            }
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
