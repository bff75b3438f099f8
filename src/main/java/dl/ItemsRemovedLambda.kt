package dl

import app.library.LibraryItem
import app.library3.MyLibraryViewModel
import app.reader2.ListChangeEvent

/**
 * Compiler-made function of the library screen: items left the library. Selected items that are
 * gone leave the selection, the list is told which ones went, and the list is read again.
 */
class ItemsRemovedLambda(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        val viewModel = target as MyLibraryViewModel
        val library = viewModel.myLibraryCatalog.getItems()
        val removed = viewModel.bookItems.filterIsInstance<LibraryItem>().filter { library == null || it !in library }
        if (removed.isNotEmpty()) {
            viewModel.selectedBooks.removeAll(removed.toSet())
            viewModel.selection.onNext(LinkedHashSet(viewModel.selectedBooks))
            viewModel.eventSubject.onNext(ListChangeEvent(removed))
        }
        viewModel.updateBooks(false)
        return Unit
    }
}
