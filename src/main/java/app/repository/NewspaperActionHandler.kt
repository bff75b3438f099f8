/*
 * Gives two actions behind one three-argument function, chosen by kind. Kind 0 passes its
 * arguments to DefaultBooksRepository.fetchFeaturedBooks with the collection fixed to newreleases.
 * Any other kind handles a tap on an issue, given the activity in p1 and an
 * IssueDownloadState.State in p3. That path uses the download status to mark the item, open a book
 * through BookLicenseController, open a document, or open a newspaper issue through
 * NewspaperOpener. Here target must be an IssueDownloadCallbacks, which supplies the publication,
 * the license controller and the disposables that book opening uses.
 */
package app.repository

import android.app.Activity
import app.books.search.BookCollectionType
import catalog4.DocumentState
import app.library4.IssueDownloadCallbacks
import app.library4.IssueDownloadState
import app.navigation2.Navigator2
import app.reader2.BookLicenseController
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress
import library.LibraryBookItem
import app.books2.BookItem

class NewspaperActionHandler(
    val kind: Int,
    val target: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (kind) {
            0 -> {
                // This cast as a statement smart-casts target, so the next line can call the
                // repository directly.
                target as DefaultBooksRepository
                // p1 is the limit, p2 the nullable string and p3 the filter, in the order that
                // fetchFeaturedBooks takes them.
                target.fetchFeaturedBooks(
                    p1 as Int,
                    p2 as String?,
                    p3 as NewspaperFilter,
                    listOf(BookCollectionType.newreleases),
                )
            }
            else -> {
                // p2 is not read in this branch, and a non-Activity p1 throws here.
                val activity = p1 as Activity
                val downloadState = p3 as IssueDownloadState.State
                val item = downloadState.item
                when {
                    // A Downloading status only marks the item; with a null item nothing happens.
                    downloadState.status == NewspaperDownloadProgress.DownloadState.Downloading -> {
                        item?.markDownloaded()
                    }

                    downloadState.status == NewspaperDownloadProgress.DownloadState.Cloud -> {
                        // A Cloud item opens as a book only when it exists and its article flag is
                        // not set. Otherwise its download flags are reset.
                        if (item != null && !item.isArticleFlagSet()) {
                            // This router is only checked for null; openBook gets the root router
                            // that findRootRouter returns.
                            val router = Navigator2.HostLookup.findRouter(activity)
                            val cb = target as IssueDownloadCallbacks
                            // This when has no else branch, so a Cloud tap on a publication that
                            // is neither a BookItem nor a LibraryBookItem does nothing.
                            when (val book = cb.publication) {
                                is BookItem -> {
                                    if (router != null) {
                                        // Without a license controller the book is not opened and
                                        // no other action is taken.
                                        cb.getLicenseController()?.let {
                                            BookLicenseController.openBook(
                                                it,
                                                book,
                                                activity,
                                                Navigator2.HostLookup.findRootRouter(activity),
                                                cb.disposables,
                                            )
                                        }
                                    }
                                }

                                is LibraryBookItem -> {
                                    // A LibraryBookItem opens through the libraryBook it wraps,
                                    // and is skipped when that is null.
                                    val libraryBook = book.libraryBook
                                    if (router != null && libraryBook != null) {
                                        cb.getLicenseController()?.let {
                                            BookLicenseController.openBook(
                                                it,
                                                libraryBook,
                                                activity,
                                                Navigator2.HostLookup.findRootRouter(activity),
                                                cb.disposables,
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            item?.resetDownloadFlags()
                        }
                    }

                    else -> {
                        // Every status other than Downloading and Cloud ends up here.
                        val cb = target as IssueDownloadCallbacks
                        // Only a Publication2 of type Document takes the document path; every
                        // other publication goes through the book and newspaper checks below.
                        if (cb.publication is Publication2 && (cb.publication as Publication2).type == Publication2.PublicationType.Document) {
                            // If there is no sourceDocument, one is built from the cid and the
                            // title (empty when null), with RTL when hasArchive is true and LTR
                            // otherwise. For example, hasArchive true gives "RTL".
                            val document =
                                (cb.publication as Publication2).sourceDocument ?: DocumentState.Document2(
                                    cb.publication.cid,
                                    cb.publication.title ?: "",
                                    null,
                                    if ((cb.publication as Publication2).hasArchive) "RTL" else "LTR",
                                    null,
                                    null,
                                    null,
                                )
                            // The document opens through NewspaperOpener.forDocument, with false
                            // passed to open.
                            NewspaperOpener.forDocument(document).open(false)
                        } else {
                            val router = Navigator2.HostLookup.findRouter(activity)
                            // The book branches here match the Cloud path, but the article flag is
                            // not checked.
                            when (val book = cb.publication) {
                                is BookItem -> {
                                    if (router != null) {
                                        cb.getLicenseController()?.let {
                                            BookLicenseController.openBook(
                                                it,
                                                book,
                                                activity,
                                                Navigator2.HostLookup.findRootRouter(activity),
                                                cb.disposables,
                                            )
                                        }
                                    }
                                }

                                is LibraryBookItem -> {
                                    val libraryBook = book.libraryBook
                                    if (router != null && libraryBook != null) {
                                        cb.getLicenseController()?.let {
                                            BookLicenseController.openBook(
                                                it,
                                                libraryBook,
                                                activity,
                                                Navigator2.HostLookup.findRootRouter(activity),
                                                cb.disposables,
                                            )
                                        }
                                    }
                                }

                                else -> {
                                    // For a publication that is not a book, the NewspaperInfo
                                    // takes its title from the cid and its subtitle from the
                                    // service name, and its type comes from parsing the schedule.
                                    val info = NewspaperInfo().apply {
                                        title = cb.publication.cid
                                        date = cb.publication.issueDate
                                        subtitle = cb.publication.serviceName
                                        type = Publication2.parseFrequency(cb.publication.schedule)
                                    }
                                    // The activity must be a TimeoutActivity, or this cast throws.
                                    NewspaperOpener.open(activity as TimeoutActivity, IssueLoader.Options(info), null, null)
                                }
                            }
                        }
                    }
                }
                // Every path of this branch returns Unit.
                Unit
            }
        }
}
