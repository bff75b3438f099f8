package app.access

import app.books2.BookAccessInfo
import app.books2.BookItem
import app.reader2.BookLicenseController
import io.reactivex.Single

/**
 * The book reader's load when a fresh licence is downloaded: the licence the books repository
 * loaded is stored on the library copy, and the book opens with it (as getBookForOpening does for a
 * new licence).
 */
class DownloadedBookFunction(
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
