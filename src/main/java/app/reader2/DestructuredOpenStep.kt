/*
 * Stores the license for the book through the controller. It then wraps the stored item and the
 * original license message in OpenBookDetails, upcast to Any.
 */
package app.reader2

import app.books2.BookItem
import app.reader2.BookLicenseController.LicenseWithMessage
import io.reactivex.Single

class DestructuredOpenStep(val controller: BookLicenseController, val isLibraryItem: Boolean):Function1<Pair<BookItem, LicenseWithMessage>, Single<Any>> {
	override fun invoke (pair: Pair<BookItem, LicenseWithMessage>): Single<Any> {
		val (bookWithContent, licenseWithMessage) = pair

		return controller.storeLicense(bookWithContent, licenseWithMessage.license, isLibraryItem)
			.map { item -> BookLicenseController.OpenBookDetails(item, licenseWithMessage) as Any }
		}
}
