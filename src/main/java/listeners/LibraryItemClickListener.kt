package listeners

import android.view.View
import app.library4.LibraryItemViewModel
import app.publications.CoverCell
import io.reactivex.functions.Consumer

/**
 * The rx consumer of a My Library cell's selection (LibraryItemViewModel.selectionSubject): the
 * item's view is marked selected while the item is among the library's selected items.
 */
class LibraryItemClickListener(
    @JvmField val view: View,
    @JvmField val model: CoverCell,
    @JvmField val item: LibraryItemViewModel
) : Consumer<Boolean> {
    override fun accept(selected: Boolean) {
        view.isSelected = selected
    }
}
