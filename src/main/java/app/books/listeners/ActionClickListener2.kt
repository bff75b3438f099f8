/*
 * Routes a click by its kind code. Kind 0 refreshes the action buttons of a BookDetailsFragment
 * from a book and its access state. Any other kind opens a collections dialog over a
 * BookmarksFragment. The untyped first and second values are cast to different types in each
 * branch, so callers must pair each kind with matching arguments or the click throws
 * ClassCastException.
 */
package app.books.listeners

import android.view.View
import app.callbacks4.CollectionsDialog
import app.bookmarks.BookmarksFragment
import app.bookmarks.CollectionsAdapter
import app.books2.BookAccessState
import app.books2.BookItem
import app.fragments.ControllerFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.Service
import app.feed4.CollectionFeed2 as CollectionDataProvider
import androidx.appcompat.view.ContextThemeWrapper

class ActionClickListener2(
    val fragment: ControllerFragment,
    val first: Any,
    val second: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (fragment as BookDetailsFragment).updateActionButtons(first as BookItem, second as BookAccessState)
            else -> {
                val bookmarksFragment = fragment as BookmarksFragment
                // The dialog is built on the fragment's context wrapped in Theme_Pressreader, so
                // it takes that theme rather than whatever the host context carries.
                val ctx = ContextThemeWrapper(bookmarksFragment.context, R.style.Theme_Pressreader)
                // The bookmarks adapter's source must be a CollectionFeed2, because its collection
                // is handed to the dialog.
                val provider = bookmarksFragment.adapter.source as CollectionDataProvider
                val service = first as Service
                val label = second as String
                val dialog =
                        CollectionsDialog(
                                ctx,
                                service,
                                label,
                                provider.collection
                        )
                // The adapter is attached before show() so the dialog has its rows when it first
                // appears.
                dialog.adapter = CollectionsAdapter(bookmarksFragment, service, label)
                dialog.show()
            }
        }
    }
}
