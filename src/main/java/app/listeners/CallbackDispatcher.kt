package app.listeners

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.article.Article
import app.catalog.cache.ArticlesSearchViewModel
import basics.Wrapper
import bookdata.BookSingleBookmark
import app.bookreader.adapters.BookContentAdapter
import app.books2.BookItem
import coil.disk.DiskCache
import app.catalog.ui.BooksFragment
import com.google.gson.JsonElement
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import app.common.AppUtils
import consumers.ConsumerDispatcher
import app.layout2.SearchLayoutBinding
import app.fragments.ArticleDetailsFragment
import app.di5.AppContainer
import errors.ErrorConsumer
import publications.hub.HubViewModel2
import publications.hub.SearchViewModel
import lambdas.MapperCallbacks
import lambdas.SuccessCallbacks
import app.library.LibraryItem
import app.reader2.BookLicenseController
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import app.callbacks.MapperAdapter
import app.library3.MyLibraryViewModel
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.navigation.OnboardingViewModel
import io.reactivex.internal.operators.single.SingleMap
import publications.ui.PublicationDetailsFragment
import publications.ui.SearchFragment
import app.media.session.RadioSessionController
import app.reader.BookReaderViewModel
import reader.ErrorCallbacks
import app.data.SearchRequests
import androidx.sqlite.SQLiteConnection
import textformat.ArticleTextFormatter
import app.widget.topstories.TopStoriesWidget
import transitions.TransitionFactory
import app.ui2.AppUpdateNotifier
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo

// Runs one of several callbacks, chosen by [k], against the captured [ees].
class CallbackDispatcher(val k: Int, val ees: Any?) : Function1<Any?, Any?> {
    /**
     * Each branch casts [ees] and [p1] to the types its [k] expects, so a mismatched pair throws
     * ClassCastException. Any [k] outside 0..19 falls to the bookmark branch at the end.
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
                    // Night mode prefers the white masthead and day mode the colour one. If the
                    // matching file is missing, the title text is shown instead, so exactly one of
                    // image and text stays visible.
                    if (issue.getWhiteMastheadDir().exists() && isNightMode) {
                        mastheadImage.setImageBitmap(BitmapFactory.decodeFile(issue.getWhiteMastheadDir().absolutePath))
                        mastheadImage.visibility = View.VISIBLE
                        headerText.visibility = View.GONE
                    } else if (issue.getColorMastheadDir().exists() && !isNightMode) {
                        mastheadImage.setImageBitmap(BitmapFactory.decodeFile(issue.getColorMastheadDir().absolutePath))
                        mastheadImage.visibility = View.VISIBLE
                        headerText.visibility = View.GONE
                    } else {
                        headerText.text = issue.title
                        headerText.visibility = View.VISIBLE
                        mastheadImage.visibility = View.GONE
                    }
                }
                Unit
            }
            1 -> {
                (ees as BooksFragment).viewModel.selectCategory(p1 as PublicationCategoryType.BooksCategory)
                Unit
            }
            2 -> {
                val receiver0 = ees as BookReaderViewModel
                val p0 = p1 as Wrapper<Boolean, BookLicenseController.OpenBookDetails>
                val bookItem = p0.second.myLibraryBookItem
                val single = receiver0.bookReaderRepository.loadBook(bookItem.book?.bookId, bookItem.isLocal)
                // This branch returns the mapped Single rather than Unit, so the caller decides
                // when it runs.
                SingleMap<Any?, Any?>(single, MapperAdapter(4, MapperCallbacks(3, p0)))
            }
            3 -> {
                (ees as DiskCache).hasErrors = true
                Unit
            }
            4 -> {
                val throwable = p1 as Throwable
                Logger.instance.debug(throwable)
                val receiver0 = ees as OnboardingViewModel
                with(receiver0) {
                    // An error Resource is published only when an earlier result exists, and it
                    // carries that result's data forward. Otherwise the value is set to null.
                    if (interestsResult.value != null) {
                        Resource.error(resourceProvider[R.string.onboarding_error_text], true,
                                interestsResult.value?.data, false)
                    } else null
                }.run { receiver0.interestsResult.setValue(this) }
                Unit
            }
            5 -> {
                val routerFragment = (ees as MainActivity).dialogRouterFragment
                val articleFragment = ArticleDetailsFragment()
                articleFragment.pendingArticle = p1 as Article?
                val bundle = Bundle()
                // Both keys are set to null on purpose, because the article travels through
                // pendingArticle.
                bundle.putString("com.evsanor.pressreader.android.ArticleId", null)
                bundle.putSerializable("ArticleDetailsFragment.translation", null)
                articleFragment.arguments = bundle
                routerFragment.pushFragment(articleFragment, TransitionFactory(3))
                Unit
            }
            6 -> {
                val t = p1 as Throwable
                Logger.instance.error(t, "readDeepLinkCommand")
                (ees as Function0<*>).invoke()
                Unit
            }
            7 -> {
                val link = p1 as String
                // The captured JSON must be an object with an "issue" member; otherwise the lookup
                // yields null and asString throws.
                Pair((ees as JsonElement).asJsonObject["issue"].asString, link)
            }
            8 -> {
                (ees as TopStoriesWidget).uiState.updateState(null, Resource.Loading())
                Unit
            }
            9 -> (ees as ArticleTextFormatter.Entries).get(p1 as Int)
            10 -> {
                (ees as RadioSessionController).run {
                    duration = p1 as Long
                    // Duration is stored even when nothing is playing. Metadata is pushed only
                    // when a current item exists.
                    if (currentItem != null) {
                        updateMetadata(currentItem!!)
                    }
                }
                Unit
            }
            11 -> {
                (p1 as String?)?.let { message ->
                    (ees as PublicationDetailsFragment).run {
                        viewModel.infoMessage.setValue(null)
                        activity?.let { hostActivity ->
                            AppContainer.instance
                                    .dialogFactory
                                    .createDefaultAlertDialog(hostActivity, getString(R.string.error_dialog_title), message).show()
                        }
                    }
                }
                Unit
            }
            12 -> {
                ((ees as SearchFragment).binding as SearchLayoutBinding).searchView.setInProgress(p1 as Boolean)
                Unit
            }
            13 -> {
                // A null cid is bound as NULL, and in SQL "cid = NULL" matches no row, so nothing
                // is deleted.
                val statement = (p1 as SQLiteConnection).prepare("DELETE FROM publications_favorite WHERE cid = ?")
                val cid = ees as String?
                try {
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
            15 -> {
                (ees as ArticlesSearchViewModel).run {
                    val query = p1 as String?
                    if (query == null || query.isEmpty()) {
                        pageDisposables.clear()
                        com.facebook.f_2.d(false, articleItems)
                    } else {
                        pageDisposables.clear()
                        val single = SearchRequests.getRecommendations(8, query)
                                .toSingle()
                                .observeOn(AndroidSchedulers.mainThread())
                        val observer = ConsumerSingleObserver<Any?>(
                                ConsumerDispatcher(22, SuccessCallbacks(10, this)),
                                ErrorConsumer(20, ErrorCallbacks(6, this))
                        )
                        single.subscribe(observer)
                        // The observer is kept in pageDisposables so the next query can cancel it.
                        pageDisposables.add(observer)
                    }
                }
                Unit
            }
            16 -> {
                (ees as MyLibraryViewModel).run { refreshEvents.emit(Unit) }
                Unit
            }
            17 -> with(ees as AppUpdateNotifier) {
                val result = p1 as UpdateInfo
                // Code 1 starts an update only when availability equals 3. Code 0 shows the
                // snackbar only when installStatus equals 11. Any other code ignores the result.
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
                    // Service info is set only when details are pending, but offline availability
                    // becomes true either way.
                    pendingDetails?.serviceInfo = info
                    isOfflineAvailable.postValue(true)
                }
                Unit
            }
            19 -> {
                val throwable = p1 as Throwable
                Logger.instance.debug(throwable)
                (ees as SearchViewModel).run {
                    suggestionsLiveData.setValue(
                            Resource.Error(resourcesManager[R.string.error_contacting_server], true)
                    )
                }
                Unit
            }
            else -> {
                // Default branch: every [k] not listed above lands here.
                val bookmark = p1 as BookSingleBookmark
                (ees as BookContentAdapter).bookTocLinks.run {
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
