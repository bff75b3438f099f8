/*
 * Resolves open details for the library item through the controller, and fails at once if the
 * access info is null.
 */
package app.reader2

import app.books2.BookAccessInfo
import library.LibraryBookItem

class OpenBookWithContentFunction(
	val controller: BookLicenseController,
	val book: BookAccessInfo?,
	val isLibraryItem: Boolean
) :
	Function1<LibraryBookItem, Any> {
	override fun invoke(libraryItem: LibraryBookItem): Any {
		return controller.resolveOpenDetails(libraryItem, book!!, isLibraryItem)
	}
}
