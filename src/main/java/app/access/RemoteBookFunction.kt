package app.access

import app.books2.BookAccessInfo
import app.books2.BookItem
import app.reader2.BookLicenseController
import io.reactivex.Single

/**
 * The book reader's load of a book that has no stored licence: the licence the books repository
 * loaded is stored on a library copy, and the book opens with it.
 */
class RemoteBookFunction(
    @JvmField val accessManager: BookLicenseController,
    @JvmField val book: BookItem,
    @JvmField val sample: Boolean,
) : (Any?) -> Single<BookLicenseController.LicenseWithMessage> {
    override fun invoke(loaded: Any?): Single<BookLicenseController.LicenseWithMessage> {
        val license = loaded as BookAccessInfo
        return accessManager.storeLicense(book, license, sample)
            .map { BookLicenseController.LicenseWithMessage(license, null) }
    }
}
