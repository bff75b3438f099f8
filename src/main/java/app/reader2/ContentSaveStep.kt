/*
 * A side-effect step for the content-and-license pair. When the book is not a library item, it
 * removes the sample copy; the license is ignored.
 */
package app.reader2

import app.books2.BookItem
import app.reader2.BookLicenseController.LicenseWithMessage
import kotlin.Pair

class ContentSaveStep(val controller: BookLicenseController, val isLibraryItem: Boolean):Function1<Pair<BookItem, LicenseWithMessage>, Unit> {
	override fun invoke(pair: Pair<BookItem, LicenseWithMessage>): Unit {
		val bookWithContent = pair.first

		if (!isLibraryItem) {
			controller.removeSample(bookWithContent)
		}
		return Unit
	}
}
