/*
 * Reacts to download state changes for one catalog book and opens it when ready. The branch is
 * chosen by the ordinal of the state's status, so reordering that enum silently changes what each
 * status does. Opening a book needs a router found from the activity; with no router, nothing
 * happens. Both the open-book helper and the disposables used for opening come from the shared
 * BookDetailsViewModel.
 */
package app.books.listeners

import android.app.Activity
import android.view.View
import app.library4.IssueDownloadState
import app.navigation2.Navigator2
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import app.books2.BookItem

class BooksStateHandler(
    val booksController: BookDetailsViewModel,
    val catalogItem: BookItem
) : Function3<Activity, View, IssueDownloadState.State, Unit> {
    override fun invoke(activity: Activity, view: View, state: IssueDownloadState.State) {
        val item = state.item
        // Ordinal 2 only marks the state's item as downloaded and never opens the book; a null
        // item makes this a no-op.
        when (state.status.ordinal) {
            2 -> item?.markDownloaded()
            3 -> {
                // An item carrying the article flag only has its download flags reset, and the
                // book is not opened.
                if (item != null && item.isArticleFlagSet) {
                    item.resetDownloadFlags()
                    return
                } else {
                    // This router lookup and the one in the else branch run the same open call, so
                    // a change to how books open must be made in both places.
                    val router = Navigator2.HostLookup.findRouter(activity)
                    if (router != null) {
                        BookLicenseController.openBook(
                                booksController.openBookHelper,
                                this.catalogItem,
                                activity,
                                router,
                                booksController.disposables
                        )
                        return
                    } else {
                        return
                    }
                }
            }
            else -> {
                // Every status other than ordinals 2 and 3 opens the book straight away, without
                // looking at the item.
                val router2 = Navigator2.HostLookup.findRouter(activity)
                if (router2 != null) {
                    BookLicenseController.openBook(
                            booksController.openBookHelper,
                            this.catalogItem,
                            activity,
                            router2,
                            booksController.disposables
                    )
                }
            }
        }
    }
}
