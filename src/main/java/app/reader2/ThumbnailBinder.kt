/*
 * Binds the list item at a fixed index to the holder's thumbnail view. It sets placeholder and
 * display flags, then wraps the item with the library view model's state in a
 * LibraryItemViewModel.
 */
package app.reader2

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import library.LibraryBookItem
import app.library3.MyLibraryViewModel
import app.ui2.ServiceInfo
import app.library4.LibraryItemViewModel

class ThumbnailBinder(
	val  index: Int,
	val  holder: DownloadedView.ThumbnailAdapter.ThumbnailHolder,
	val  adapter: DownloadedView.ThumbnailAdapter
) : Function2<MyLibraryViewModel, List<*>, Unit> {

	override fun invoke(library: MyLibraryViewModel, items: List<*>) {
		// The index must be inside the list and the item must be a ServiceInfo, or this line
		// throws.
		val serviceInfo = items[index] as ServiceInfo
		val thumbnailView: ThumbnailView = holder.thumbnailView

		// Library books show their author and no date; every other item shows a date and no
		// author.
		val isLibraryBook = serviceInfo is LibraryBookItem
		thumbnailView.showDate = !isLibraryBook
		thumbnailView.showAuthor = isLibraryBook
		thumbnailView.fakeThumbnailBackground = R.drawable.books_placeholder
		thumbnailView.fakeThumbnailName = true
		thumbnailView.fakeThumbnailAuthor = true
		thumbnailView.thumbnailFitXy = true

		// The model shares the adapter's subscription and the library's subjects and repositories.
		// The thumbnail therefore follows the same selection and loading state.
		thumbnailView.bindModel(
			LibraryItemViewModel(
				serviceInfo,
				adapter.subscription,
				library.title,
				library.pageCount,
				library.pageIndex,
				library.selectedItemsSubject,
				library.isLoadingSubject,
				library.openBookHelper,
				library.booksRepository,
				library.bundleRepository
			)
		)
	}
}
