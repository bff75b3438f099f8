/*
 * Ignores its Unit input and returns the controller's subscribe result for the library item,
 * access info and library flag.
 */
package app.reader2

import app.books2.BookAccessInfo
import library.LibraryBookItem

class SubscribeStep(val libraryItem: LibraryBookItem, val book: BookAccessInfo, val controller: BookLicenseController, val isLibraryItem: Boolean): Function1<Unit, Any> {
	override fun invoke(unit: Unit): Any {
		return controller.subscribe(libraryItem, book, isLibraryItem)
	}
}
