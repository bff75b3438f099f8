/*
 * Single-argument callback whose branch is chosen by kind, with target and onFinish cast to the
 * types each branch expects. Branches update a newspaper view model's subscription status, write a
 * preference and apply it to a store, reload a book when a change event matches its cid, load a
 * library book license from cache, or mark a library item as downloaded. Kind 1 returns null and
 * kind 3 returns loadFromCache's result; the others return Unit.
 */
package app.callback

import bookcatalog.Book
import bookevents.BookChangedEvent
import app.catalog7.CatalogCommand
import com.evsanor.pressreader.android.books.BooksController
import com.evsanor.pressreader.android.ui.NewOrderEffect
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import downloads.DownloadedIssue
import library.LibraryBookItem
import app.library4.LibraryItemViewModel
import app.reader2.BookLicenseController
import model.IssueReference
import preferences.PreferenceEditor
import settings.PreferenceStore

class SingleArgAction(val kind: Int, val target: Any?, val onFinish: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val status = p1 as Boolean
            val viewModel = target as NewspaperViewModel
            viewModel.subscriptionStatus = status
            viewModel.updateDownloadProgress()

            val info = viewModel.purchaseInfo
            // A missing command or message yields an empty string, and whitespace-only messages
            // trim to empty, so neither shows a dialog.
            val msg = info?.command?.message?.trim() ?: ""
            // only display message if command is in alert mode
            if (msg.isNotEmpty() && info?.command?.type == CatalogCommand.CommandType.Alert)
                viewModel.dispatchEffect(NewOrderEffect.ShowMessageDialog(msg))
            (onFinish as PendingAction?)?.run()
            Unit
        }
        1 -> {
            val preferences = p1 as PreferenceEditor
            val store = target as PreferenceStore
            val value = onFinish as String
            // The editor is written first, then handed to applyValue together with the same value.
            preferences.put(PreferenceStore.KEY, value)
            store.applyValue(preferences, value)
            null
        }
        2 -> {
            val cid = (p1 as BookChangedEvent).book.cid
            val book = target as Book
            if (cid == book.cid) {
                (onFinish as BooksController).loadBook(book.cid)
            }
            Unit
        }
        3 -> (target as BookLicenseController).loadFromCache(onFinish as LibraryBookItem)
        else -> {
            val found = (p1 as Set<*>).firstOrNull {
                val item = it as DownloadedIssue
                val issue = onFinish as IssueReference
                // An issue matches only when both cid and issue date equal the reference; an empty
                // set leaves isDownloaded false.
                item.cid == issue.cid && item.getIssueInfo().getDate() == issue.issueDate
            }
            val isDownloaded = found != null
            val viewModel = target as LibraryItemViewModel
            viewModel.isDownloaded = isDownloaded
            // The subject emits true only when the item is both in edit mode and downloaded.
            viewModel.subject.accept(viewModel.isInEditMode && isDownloaded)
            Unit
        }
    }
}
