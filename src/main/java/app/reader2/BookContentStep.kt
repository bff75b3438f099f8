/*
 * Asks the controller for the book's license and pairs it with the same book. Later steps then
 * receive both the content and the license in one value.
 */
package app.reader2

import app.books2.BookItem
import app.reader2.BookLicenseController.LicenseWithMessage
import io.reactivex.Single

class BookContentStep(val controller: BookLicenseController, val isLibraryItem: Boolean): Function1<BookItem, Single<Pair<BookItem, LicenseWithMessage>>> {
	override fun invoke(bookWithContent: BookItem): Single<Pair<BookItem, LicenseWithMessage>> {
		return controller.getBookForOpening(bookWithContent, isLibraryItem)
			.map { license -> Pair(bookWithContent, license) }
	}

}
