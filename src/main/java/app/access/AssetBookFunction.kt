package app.access

import app.reader2.BookLicenseController
import io.reactivex.Single

/**
 * The book reader's load from the stored licence (BookLicenseController.loadFromAsset): the licence
 * and renew message it gives are what the book opens with.
 */
class AssetBookFunction(
    @JvmField val accessManager: BookLicenseController,
    @JvmField val license: Any?,
    @JvmField val sample: Boolean,
) : (Any?) -> Single<BookLicenseController.LicenseWithMessage> {
    override fun invoke(loaded: Any?): Single<BookLicenseController.LicenseWithMessage> =
        Single.just(loaded as BookLicenseController.LicenseWithMessage)
}
