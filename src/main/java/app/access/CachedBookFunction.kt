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
    @JvmField val license: BookAccessInfo,
    @JvmField val sample: Boolean,
) : (Any?) -> Single<BookLicenseController.LicenseWithMessage> {
    override fun invoke(removed: Any?): Single<BookLicenseController.LicenseWithMessage> =
        accessManager.storeLicense(book, license, sample)
            .map { BookLicenseController.LicenseWithMessage(license, null) }
}
