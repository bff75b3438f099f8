/*
 * Turns one class into many small callbacks. The integer kind picks a branch of invoke, which
 * casts the captured object and the incoming value to the types that branch needs and acts on
 * them. The same object serves as a Kotlin function and as an RxJava Consumer, and accept forwards
 * to invoke, so both paths run identical code. Most branches update UI or view-model state and
 * return Unit, but kinds 7 and 14 return a Pair built from the captured object and the argument.
 * Kind 0 is the masthead step that TocPopupWindow.loadIssue subscribes on the main thread.
 */
package app.listeners

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bookdata.BookSingleBookmark
import app.bookreader.adapters.BookContentAdapter
import app.books2.BookItem
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import app.common.AppUtils
import app.layout2.SearchLayoutBinding
import publications.hub.HubViewModel2
import app.library.LibraryItem
import app.reader2.BookLicenseController
import logging.Logger
import publications.ui.SearchFragment
import app.media.session.RadioSessionController
import androidx.sqlite.SQLiteConnection
import app.ui2.AppUpdateNotifier
import app.ui2.SubscriptionInfo
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo
import app.catalog.cache.ArticlesSearchViewModel
import consumers.ConsumerDispatcher
import errors.ErrorConsumer
import lambdas.SuccessCallbacks
import reader.ErrorCallbacks
import app.data.SearchRequests
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver

// Runs one of several callbacks, chosen by [k], against the captured [ees].
class CallbackDispatcher(val k: Int, val ees: Any?) : Function1<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    /** As an rx consumer (kind 15: the debounced query stream of the article search). */
    override fun accept(t: Any?) {
        // The value invoke returns is dropped here, so the Pairs from kinds 7 and 14 only matter
        // when this object is called as a function.
        invoke(t)
    }

    /**
     * No branch checks types first, so a kind paired with the wrong argument or captured object
     * fails with ClassCastException at the casts.
     */
    override fun invoke(p1: Any?): Any? {
        return when (k) {
            0 -> {
                (ees as TocPopupWindow).run {
                    val issue = p1 as LibraryItem
                    val mastheadImage = contentView.findViewById<ImageView>(R.id.mast_head_logo)
                    val headerText = contentView.findViewById<TextView>(R.id.mast_head_text)
                    val mContext = contentView.context
                    val isNightMode = AppUtils.isNightMode(mContext)
                    // Night mode prefers the white masthead and day mode the colour one, and a
                    // file missing for the current mode falls through to the title. For example,
                    // night mode with only a colour masthead shows the text header, because the
                    // second test also requires day mode.
                    if (issue.getWhiteMastheadDir().exists() && isNightMode) {
                        mastheadImage.setImageBitmap(BitmapFactory.decodeFile(issue.getWhiteMastheadDir().absolutePath))
                        mastheadImage.visibility = View.VISIBLE
                        headerText.visibility = View.GONE
                    } else if (issue.getColorMastheadDir().exists() && !isNightMode) {
                        mastheadImage.setImageBitmap(BitmapFactory.decodeFile(issue.getColorMastheadDir().absolutePath))
                        mastheadImage.visibility = View.VISIBLE
                        headerText.visibility = View.GONE
                    } else {
                        // In each branch one header view is made visible and the other is hidden.
                        headerText.text = issue.title
                        headerText.visibility = View.VISIBLE
                        mastheadImage.visibility = View.GONE
                    }
                }
                Unit
            }
            6 -> {
                val t = p1 as Throwable
                // The captured action runs after logging, whatever the error was.
                Logger.instance.error(t, "readDeepLinkCommand")
                (ees as Function0<*>).invoke()
                Unit
            }
            7 -> {
                val link = p1 as String
                Pair((ees as JsonElement).asJsonObject["issue"].asString, link)
            }
            10 -> {
                (ees as RadioSessionController).run {
                    // Duration is stored before the metadata refresh; with no current item only
                    // the field changes.
                    duration = p1 as Long
                    if (currentItem != null) {
                        updateMetadata(currentItem!!)
                    }
                }
                Unit
            }
            12 -> {
                ((ees as SearchFragment).binding as SearchLayoutBinding).searchView.setInProgress(p1 as Boolean)
                Unit
            }
            13 -> {
                // The prepared statement is closed in finally, so it is released even if binding
                // or step throws.
                val statement = (p1 as SQLiteConnection).prepare("DELETE FROM publications_favorite WHERE cid = ?")
                val cid = ees as String?
                try {
                    // A null cid binds SQL NULL, and because cid = NULL is never true in SQL, that
                    // call deletes no rows.
                    if (cid == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, cid)
                    }
                    statement.step()
                    Unit
                } finally {
                    statement.close()
                }
            }
            14 -> {
                val license = p1 as BookLicenseController.LicenseWithMessage
                Pair(ees as BookItem, license)
            }
            17 -> with(ees as AppUpdateNotifier) {
                val result = p1 as UpdateInfo
                // Only pending codes 1 and 0 act, each gated on a raw status value from the update
                // info (3 and 11 respectively); any other code does nothing.
                when (pendingRequestCode) {
                    1 -> {
                        if (result.updateAvailability() == 3) {
                            startUpdate(result, 1)
                        }
                    }
                    0 -> {
                        if (result.installStatus() == 11) {
                            showUpdateDownloadedSnackbar()
                        }
                    }
                }
                Unit
            }
            18 -> {
                val info = p1 as SubscriptionInfo?
                (ees as HubViewModel2).run {
                    // serviceInfo is set only when pendingDetails exists, but offline availability
                    // is posted as true either way.
                    pendingDetails?.serviceInfo = info
                    isOfflineAvailable.postValue(true)
                }
                Unit
            }
            15 -> {
                (ees as ArticlesSearchViewModel).run {
                    val query = p1 as String?
                    if (query == null || query.isEmpty()) {
                        // Clearing pageDisposables at the start of both branches drops the
                        // observer left by the previous query, so the empty-query reset and each
                        // new search work only with the latest request.
                        pageDisposables.clear()
                        com.facebook.SearchStateHelpers.d(false, articleItems)
                    } else {
                        pageDisposables.clear()
                        // Asks for recommendations with 8 and the query, delivered on the main
                        // thread; the success and error handlers both wrap this view model.
                        val single = SearchRequests.getRecommendations(8, query)
                                .observeOn(AndroidSchedulers.mainThread())
                        val observer = ConsumerSingleObserver<Any?>(
                                ConsumerDispatcher(22, SuccessCallbacks(10, this)),
                                ErrorConsumer(20, ErrorCallbacks(6, this))
                        )
                        single.subscribe(observer)
                        // The observer is kept in pageDisposables so that the next query's clear
                        // drops it.
                        pageDisposables.add(observer)
                    }
                }
                Unit
            }
            else -> {
                // Every kind not listed above lands here, so any other k expects a
                // BookSingleBookmark argument.
                val bookmark = p1 as BookSingleBookmark
                (ees as BookContentAdapter).bookTocLinks.run {
                    // The listener is optional, and the scroller is dismissed whether or not one
                    // was notified.
                    scroller.listener?.onHighlightAdded(bookmark)
                    scroller.dismiss()
                }
                Unit
            }
        }
    }

}

/** The issue's masthead folders, read through their getters. */
private fun LibraryItem.getWhiteMastheadDir(): java.io.File = whiteMastheadDir

private fun LibraryItem.getColorMastheadDir(): java.io.File = colorMastheadDir
