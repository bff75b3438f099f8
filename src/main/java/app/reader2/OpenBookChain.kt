package app.reader2

import app.books2.BookItem
import app.reader2.BookLicenseController.LicenseWithMessage
import app.reader2.BookLicenseController.OpenBookDetails
import app.reader2.BookLicenseController.OpenBookState
import app.results.ResultMapper
import io.reactivex.Single

/**
 * Opens a book: an offline state yields its details at once, otherwise the content is loaded and the license stored.
 */
class OpenBookChain(val controller: BookLicenseController, val book: BookItem, val isLibraryItem: Boolean): Function1<OpenBookState, Any> {
	override fun invoke(s: OpenBookState): Any {
		return when (s) {
			is OpenBookState.Offline -> Single.just(
				OpenBookDetails(
					s.myLibraryBookItem,
					LicenseWithMessage(s.license, null)
				)
			)
			is OpenBookState.Online -> {
				// Each step runs only after the previous one succeeds, so the sample is removed
				// before the license is stored and never after a failed load.
				controller.loadBookContent(book)
					.flatMap(BookContentStep(controller, isLibraryItem))
					.doOnSuccess(ContentSaveStep(controller, isLibraryItem))
					.flatMap(DestructuredOpenStep(controller, isLibraryItem))
					.map(ResultMapper(2))
			}
		}
	}
}
