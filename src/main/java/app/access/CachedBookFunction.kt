package app.access

import app.books2.BookAccessInfo
import app.books2.BookItem
import app.reader2.BookLicenseController
import io.reactivex.Single

/**
 * The second step of the book reader's load after CachedBookCallable: the stored licence is applied
 * to the library copy again and the book opens with it.
 */
class CachedBookFunction(
    @JvmField val accessManager: BookLicenseController,
    @JvmField val book: BookItem,
    @JvmField val license: Any?,
    @JvmField val sample: Boolean,
) : (Any?) -> Single<BookLicenseController.LicenseWithMessage> {
    override fun invoke(removed: Any?): Single<BookLicenseController.LicenseWithMessage> {
        val stored = license as BookAccessInfo
        return accessManager.storeLicense(book, stored, sample)
            .map { BookLicenseController.LicenseWithMessage(stored, null) }
    }
}
