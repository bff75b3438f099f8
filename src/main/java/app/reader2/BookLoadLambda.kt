/*
 * Wraps a library entry, a license and a flag so that, when invoked, it stores that license for
 * the entry's book through the controller. The invocation argument is ignored, and an entry
 * without a book ends in an exception rather than a stored license.
 */
package app.reader2

import app.books2.BookAccessInfo
import library.LibraryBookItem

// `kind` 0 handles a catalog book, 1 a library entry.
class BookLoadLambda private constructor(
    val kind: Int,
    val item: Any,
    val controller: BookLicenseController,
    val license: BookAccessInfo,
    val flag: Boolean,
) : Function1<Any?, Any?> {

    constructor(
        libraryBookItem: LibraryBookItem,
        bookAccessInfo: BookAccessInfo,
        bookLicenseController: BookLicenseController,
        flag: Boolean,
    ) : this(1, libraryBookItem, bookLicenseController, bookAccessInfo, flag)

    override fun invoke(arg: Any?): Any? {
        // The when has only an else branch, so every kind reads item as a LibraryBookItem.
        when (this.kind) {
            else -> {
                val libraryBook = (item as LibraryBookItem).libraryBook
                if (libraryBook != null) {
                    return controller.storeLicense(libraryBook, license, flag)
                }
                throw Exception("BookHelper: book is null")
            }
        }
    }
}
