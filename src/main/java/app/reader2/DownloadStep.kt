/*
 * Loads the book's content through the controller's repository and maps it with MappingLambda(5).
 * The Unit input is ignored.
 */
package app.reader2

import app.books2.BookItem
import app.ui.compose.MappingLambda

class DownloadStep(val controller: BookLicenseController, val book: BookItem, val isLibraryItem: Boolean): Function1<Unit, Any> {
	override fun invoke(unit: Unit): Any {
		return controller.booksRepository.loadContent(book, isLibraryItem).map(MappingLambda(5))
	}
}
