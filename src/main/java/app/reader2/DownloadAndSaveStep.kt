/*
 * Loads the book's content, maps it with MappingLambda(5), and on failure resumes with
 * MultiCaseFunction(2) built over the library item and controller. The Unit input is ignored.
 */
package app.reader2

import app.books2.BookItem
import app.ui.compose.MappingLambda
import app.logging.MultiCaseFunction
import library.LibraryBookItem

class DownloadAndSaveStep(val controller: BookLicenseController, val book: BookItem, val isLibraryItem: Boolean, val libraryItem: LibraryBookItem):Function1<Unit, Any> {
	override fun invoke(unit: Unit): Any {
		return controller.booksRepository.loadContent(book, isLibraryItem)
			.map(MappingLambda(5))
			.onErrorResumeNext(
				MultiCaseFunction(2, libraryItem, controller)
			)
	}
}
