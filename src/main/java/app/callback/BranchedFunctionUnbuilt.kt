package app.callback

import android.widget.ImageView
import app.bookmarks.ArticleTextViewFragment
import app.books.library.LibraryDependencies
import app.books2.BookAccessState
import app.books2.BookEntitlement
import app.books2.BookItem
import app.data.ImageUrls
import app.library.LibraryItem
import library.LibraryBookItem
import app.mylibrary.LibraryItemUtils
import app.reader2.BookLicenseController
import app.ui2.ServiceChooser
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.pressreader.android.ui.NewspaperViewModel

// Branches of BranchedFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (newspaper view model latest issue), 3 (library entitlements) and 4 (article text view toggle); built: 1 (RecommendedDaoImpl), 2 (BookLicenseController); the else stays
        0 -> {
            val list = input as List<*>
            val vm = target as NewspaperViewModel
            val state = vm.uiState
            val service = state.service
            // Falls back to the service manager's current service when the UI state has none.
            val cid = ImageUrls.getThumbnailUrls(service ?: vm.serviceManager.currentService).f()
            vm.currentCid = cid as String

            // Only the first publication is used. An empty list clears currentIssue and skips the
            // rest of this branch.
            val issue = if (list.isEmpty()) null else list[0] as Publication2
            state.currentIssue = issue
            if (issue != null) {
                // latestIssue starts as the issue itself. It is replaced by the first parent match
                // when a parent cid exists, and becomes null if that lookup finds nothing.
                state.latestIssue = issue
                val listMode = state.listMode
                // A date is selected only when none is chosen yet and the issue carries one.
                if (listMode.issueDateInfo == null && issue.issueDate != null) {
                    vm.setSelectedDate(IssueDateInfo(issue))
                }
                if (state.currentIssue.hasParentCid()) {
                    val parentCid = state.currentIssue.parentCid
                    val filter = argument as NewspaperFilter
                    // The filter passed in as argument is modified in place, so its cid stays set
                    // after this call.
                    filter.cid = parentCid
                    val parents = vm.newspaperAdapter.getNewspapers(filter, null)
                    state.latestIssue = if (!parents.isEmpty()) parents[0] as Publication2 else null
                }
                ServiceChooser.chooseService(
                    state.currentIssue,
                    state.service,
                    state.history,
                    listMode
                )
            }
            Unit
        }

        3 -> {
            val dependencies = target as LibraryDependencies
            val entitlements = argument as List<BookEntitlement>
            val books = input as List<BookItem>
            // The check and the add share the lock, so two concurrent calls cannot both add the
            // same cid.
            synchronized(dependencies.lock) {
                for (book in books) {
                    val cid = book.cid
                    // Books already in the catalog are left untouched, including their access
                    // flag.
                    if (dependencies.myLibraryCatalog.findItems(cid).isEmpty()) {
                        val libraryItem: LibraryItem = LibraryBookItem(book, null)
                        // Access requires an active entitlement with a matching book id. Inactive
                        // entitlements are ignored.
                        libraryItem.hasAccess = entitlements
                            .filter { it.isActive() }
                            .any { it.bookId() == book.bookId }
                        libraryItem.modifiedTime = LibraryItemUtils.getModifiedTime(libraryItem)
                        dependencies.myLibraryCatalog.addItem(libraryItem, true)
                    }
                }
            }
            Unit
        }

        4 -> {
            val selected = input as Boolean
            val v = argument as ImageView
            val fragment = target as ArticleTextViewFragment
            v.setColorFilter(
                if (selected)
                    androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.colorOnSecondary)
                else
                    androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.colorTextSecondary)
            )
            Unit
        }

