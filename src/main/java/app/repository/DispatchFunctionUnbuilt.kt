package app.repository

import android.app.Activity
import app.account3.AccountEffect
import app.account3.AccountViewModel
import auth.AuthProvider
import subscription.AutoDeliverySubscription
import billing.BillingManager
import bookdata.AddOrRemoveBookmarkResult
import bookdata.BookBookmarks
import app.books2.BookPagedResult
import app.books2.BookSection
import app.bookslist.BooksViewModel.OpenBookDetails
import app.ui2.Resource
import app.catalog.dao.IssueDaoImpl
import app.articles3.ArticlesViewModel
import app.delivery.latestIssueDateComparator
import app.di5.AppContainer
import app.issues.Issue
import logging.Logger
import app.issue.model.ArticleInfo
import app.media.session.RadioSessionController
import io.reactivex.Single
import androidx.sqlite.SQLiteConnection
import app.util.isValidUrl
import com.google.firebase.messaging.ProductDetailsSource
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

// Branches of DispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1, 3, 4, 7 and the else (AccountViewModel's unlink pop-up); built: 0 (BookmarkFilterFunction), 2 (ArticlesViewModel), 5 (IssueDaoImpl), 6 (BookDetailsViewModel); ArticlesViewModel's DispatchFunction(15, callback) takes two arguments and is another class's kind
        1 ->
        {
            res as BookPagedResult
            val filters = arg0 as BookSection
            val previousBooks = filters.books
            // The new page is appended to the previous books. The continuation token comes only
            // from the latest page.
            val allBooks = previousBooks + res.getItemsOrEmpty()
            val continuationToken = res.getContinuationToken()
            val filter = arg1 as NewspaperFilter
            BookSection.EmptyListSection(allBooks, continuationToken, filter)
        }

        3 ->
        {
            arg0 as RadioSessionController
            // A session stopped before the result arrived is left untouched rather than restarted.
            if (!arg0.stopped)
            {
                arg1 as ArticleInfo
                arg0.currentItem = arg1
                arg0.player?.reset()
                arg0.player?.prepare(arg0.context, arg1)
                arg0.setPlaybackState(6)
                arg0.updateMetadata(arg1)
            }
        }

        4 ->
        {
            res as Map<*, *>
            val billingManager = arg0 as BillingManager
            // This branch returns a new single, not a plain value.
            Single.create(ProductDetailsSource(billingManager, arg1 as List<*>, res))
        }

        7 ->
        {
            res as OpenBookDetails
            val libraryItem = res.myLibraryBookItem
            val libraryBook = libraryItem.libraryBook

            // Details open only for a complete item with a library book. Otherwise the item is
            // unpaused. Request code 10001 identifies the result.
            if (libraryItem.isComplete && libraryBook != null)
            {
                val viewBookInfoIntent = AppContainer.getInstance().getIntentFactory().bookDetailsIntent(
                    libraryItem.libraryBook, false
                )
                (arg1 as Activity).startActivityForResult(viewBookInfoIntent, 10001)
            }

            else
            {
                libraryItem.setPaused(false)
            }
        }

        else ->
        {
            // In this branch res must be a Throwable. The popup flag is true only with a valid
            // hotzone url and the library enabled.
            Logger.instance.debug(res as Throwable)
            val interactionLogger = arg0 as AccountViewModel
            val flag =
                isValidUrl(interactionLogger.hotzoneController.url) && interactionLogger.appConfiguration.library.isEnabled

            interactionLogger.dispatchEffect(
                AccountEffect.ShowUnlinkSocialPopUp(arg1 as AuthProvider, flag)
            )
            Unit
        }
