/*
 * One object serves as a Kotlin function, an Rx Consumer and a LiveData Observer. It is built with
 * a kind and a fixed receiver, and each value it is handed arrives as p1. Most kinds cause side
 * effects on the receiver and return Unit: refreshing a list, tinting the bookmark button,
 * updating onboarding items, setting startup readiness, logging errors, showing the follow button,
 * starting an article search or refreshing a library preview. Kinds 5, 8, 9 and 10 are mappers:
 * they turn JSON into BookRenewLicense or BookPagedResult, or wrap values in a Pair or a
 * LicenseWithMessage. Kinds 4, 14 and any unknown kind do nothing.
 */
package app.article2

import android.view.View
import app.catalog.cache.ArticlesSearchViewModel
import app.catalog.cache.NewspaperCache
import app.callbacks3.BookReaderFragment
import app.books2.BookAccessInfo
import app.books2.BookAccessState
import app.localstore.BookItem
import app.books2.BookPagedResult
import app.books2.BookRenewLicense
import app.service.CallbackAdapter
import callbacks.ErrorDispatchFunction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.ui2.Resource
import androidx.core.content.ContextCompat
import app.di5.AppContainer
import app.bus.EventBus
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.articles4.GsonProvider
import app.library4.LibraryItemViewModel
import app.reader2.BookLicenseController
import app.reader2.ResultDispatchFunction
import logging.Logger
import app.media.session.MediaCatalog
import `is`.ContentType
import io.reactivex.internal.observers.ConsumerSingleObserver
import onboarding.OnboardingFragment
import app.paymentflow.ui.PremiumLandingViewModel
import app.pdf3.PdfPageCacheKey
import publications.ui.PublicationDetailsFragment
import readerevents.ResetEvent
import app.reader.BookReaderViewModel
import app.search.SearchArticleParams
import androidx.compose.material3.SheetState
import app.factory3.StartupViewModel
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint

/** Function whose behaviour is selected by [kind]. */
class MediaUrls(val kind: Int, val receiver: Any) : (Any?) -> Any?, io.reactivex.functions.Consumer<Any?>, androidx.lifecycle.Observer<Any?> {
    /** As an Rx consumer or a LiveData observer it runs the same kind. */
    override fun accept(t: Any?) { invoke(t) }

    /**
     * As an observer or consumer, the value that invoke returns is discarded, so only the
     * side-effect kinds are useful here.
     */
    override fun onChanged(value: Any?) { invoke(value) }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                (receiver as FlowFragment).recyclerView?.adapter?.notifyDataSetChanged()
                return Unit
            }
            1 -> {
                val isAdd = p1 as Boolean
                // true means the page is bookmarked: the filled icon tinted colorPrimary. false
                // gives the outline icon tinted colorOnSecondary.
                val colorRes = if (isAdd) R.color.colorPrimary else R.color.colorOnSecondary
                val drawableRes = if (isAdd) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark
                val reader = receiver as BookReaderFragment
                // The container is used only for the context that resolves the colour. The update
                // stops if either the container or the button is missing.
                val container = reader.bookmarkContainer ?: return Unit
                val color = ContextCompat.getColor(container.context, colorRes)
                val bookmarkImageView = reader.bookmarkButton ?: return Unit
                bookmarkImageView.setImageDrawable(ContextCompat.getDrawable(bookmarkImageView.context, drawableRes))
                reader.fullscreenBookmarkButton?.setImageDrawable(ContextCompat.getDrawable(bookmarkImageView.context, drawableRes))
                // Only the main button's drawable is tinted here; the fullscreen button gets the
                // same icon without this tint.
                DrawableTint.setTint(bookmarkImageView.drawable, color)
                reader.refreshToolbar()
                val readingMode = AppContainer.getInstance().userSettings.booksReadingMode
                // The reading mode from user settings is parsed and must not be null, because the
                // !! assertion throws on null.
                reader.applyReadingModeTint(BookReaderViewModel.parseReadingMode(readingMode!!), isAdd)
                return Unit
            }
            2 -> {
                // A null interest is ignored. Otherwise both the Interests and the InterestsSearch
                // sections are updated, so the item shows the same state in both lists.
                val item = p1 as Interest? ?: return Unit
                val fragment = receiver as OnboardingFragment
                fragment.updateItem(item, ContentType.Interests)
                fragment.updateItem(item, ContentType.InterestsSearch)
                return Unit
            }
            3 -> {
                // Any non-null emission makes the view model recompute canStart and publish it to
                // ready; null emissions are ignored.
                if (p1 != null) {
                    (receiver as StartupViewModel).ready.setValue(StartupViewModel.canStart())
                }
                return Unit
            }
            5 -> {
                // The JSON is parsed with the shared Gson instance.
                return GsonProvider.defaultGson.fromJson(p1 as JsonElement, BookRenewLicense::class.java)
            }
            6 -> {
                val error = p1 as Throwable?
                Logger.errorLogger.log(error)
                (receiver as MediaCatalog).errorReporter.logError(error!!)
                return Unit
            }
            7 -> {
                val isVisible = p1 as Boolean
                val followButton = (receiver as PublicationDetailsFragment).followButton ?: return Unit
                followButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                return Unit
            }
            8 -> {
                val element = p1 as JsonElement
                // Only a JSON object is parsed. Arrays, primitives and JsonNull become an empty
                // BookPagedResult with three null fields.
                return if (element.isJsonObject) {
                    GsonProvider.defaultGson.fromJson(element, BookPagedResult::class.java)
                } else {
                    BookPagedResult(null, null, null)
                }
            }
            9 -> {
                // The book fixed at construction is paired with the emitted access state.
                return p1.run { Pair(receiver as BookItem, this as BookAccessState) }
            }
            10 -> {
                // p1 is ignored: the result always wraps the BookAccessInfo given at construction,
                // with a null message.
                return BookLicenseController.LicenseWithMessage(receiver as BookAccessInfo, null)
            }
            11 -> {
                val viewModel = receiver as PremiumLandingViewModel
                // The warning flag is set before showConfirmation is called.
                viewModel.showCancelationWarning = p1 as Boolean
                viewModel.showConfirmation()
                return Unit
            }
            12 -> {
                (receiver as NewspaperCache).evictStaleFilters()
                // Stale filters are evicted first, and then ResetEvent tells subscribers to
                // reload.
                EventBus.instance.post(ResetEvent())
                return Unit
            }
            13 -> {
                val viewModel = receiver as ArticlesSearchViewModel
                // Null params cancel any running search and reset the result to Idle(false).
                val it = p1 as SearchArticleParams? ?: return run {
                    viewModel.articlesDisposables.clear()
                    viewModel.articlesResult.value = Resource.Idle(false)
                    Unit
                }
                val link = it.query
                // Empty or null query text is handled the same way as null params.
                if (!link.text.isNullOrEmpty()) {
                    viewModel.articlesDisposables.clear()
                    // Clearing the disposables cancels the earlier search so its results cannot
                    // overwrite the new one, and the page index restarts at 0.
                    viewModel.pageIndex = 0
                    val results = viewModel.articlesResult
                    // The loading state comes from the current result value. If there is no
                    // current value, no loading state is posted and null is passed to both
                    // callbacks.
                    val loading = (results.value as Resource?)?.let { wrapLoadingState ->
                        Resource.toLoading(wrapLoadingState, 1)
                    }
                    if (loading != null) results.setValue(loading)
                    val search = viewModel.searchArticles(link, it.pageSize, 0, viewModel.sortOrder)
                    // Success goes to ResultDispatchFunction with the loading state and params,
                    // and errors go to ErrorDispatchFunction. The observer is disposable, so
                    // adding it to articlesDisposables lets the next clear cancel it.
                    val observer = ConsumerSingleObserver<Any?>(
                        com.facebook.internal.RxFunctionAdapter(22, ResultDispatchFunction(viewModel, loading, it, 1)),
                        CallbackAdapter(19, ErrorDispatchFunction(1, viewModel, loading))
                    )
                    search.subscribe(observer)
                    viewModel.articlesDisposables.add(observer)
                } else {
                    viewModel.articlesDisposables.clear()
                    viewModel.articlesResult.value = Resource.Idle(false)
                }
                return Unit
            }
            15 -> {
                val it = p1 as PdfPageCacheKey?
                val library = receiver as LibraryItemViewModel
                // A null key keeps the previous cached preview, but the refresh still fires.
                if (it != null) {
                    library.cachedPreview = it
                }
                library.refreshSubject.accept(Unit)
                return Unit
            }
            else -> return Unit
        }
    }
}

/** The articles search view model's debounced search-params subscriber is MediaUrls kind 13. */
typealias SearchParamsHandler = MediaUrls
