/*
 * Holds several unrelated callbacks in one class, chosen by kind, with target and the argument
 * cast to whatever that kind needs. Kind 0 attaches media links from an issue layout JSON to the
 * matching pages, 1 stores loaded bookmarks in a reader view model, 3 forwards an onboarding
 * status, 4 caches books and adds new ones to the user's library, 7 reports an onboarding load
 * error, 11 opens a book screen and 13 drops a removed bookmark from the list. Every branch
 * returns Unit, and any other kind does nothing.
 */
package app.feed.home

import android.os.Bundle
import app.article.LayoutRect
import app.article.PageMedia
import bookdata.BookBookmarks
import app.books2.BookItem
import app.bookmarks.BookmarksFragment
import app.di5.AppContainer
import app.events.ArticleIdEvent
import app.library.LibraryItem
import app.localstore.PublicationsHubAdapter
import app.mylibrary.MyLibraryItemDbAdapter
import app.navigation.OnboardingViewModel
import app.navigation2.Navigator2
import app.onboarding2.OnboardingStatus
import app.reader.BookReaderViewModel
import app.repository.DefaultBooksRepository
import app.settings.SettingsJsonParser
import app.ui2.Resource
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import kotlin.math.min
import library.LibraryBookItem

class HomeFeedHandler(
    val kind: Int,
    val target: Any,
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val layoutJson = p1 as JsonObject
                // The walk goes from placement to its views panel list to the contents list, each
                // step keyed by an id read at the step before; a missing array at any level skips
                // only that branch.
                val panels = SettingsJsonParser.optJsonArray("placements", layoutJson)
                if (panels == null) return Unit
                for (placement in panels) {
                    val panelId = SettingsJsonParser.optString(placement, "id", "")
                    val pageNumber = SettingsJsonParser.optInt(placement, "pageNumber", 0)
                    val rectJson = placement.getAsJsonObject()

                    val reader = target as IssueZipReader
                    // The clamped rectangle is not used any further.
                    val layoutRect: LayoutRect = IssueZipReader.parseRect(rectJson)
                    layoutRect.width = min(layoutRect.width, 60)
                    layoutRect.height = min(layoutRect.height, 50)
                    val nestedPanels = SettingsJsonParser.optJsonArray("views.${panelId}.panels", layoutJson)
                    if (nestedPanels == null) continue
                    for (panel in nestedPanels) {
                        val refId = SettingsJsonParser.optString(panel, "refId", "")
                        val refType = SettingsJsonParser.optString(panel, "refType", "")

                        val media = SettingsJsonParser.optJsonArray("contents.$refId", layoutJson)
                        if (media == null) continue
                        for (contentElement in media) {
                            // The page is looked up again for each content element; when no page
                            // has the placement's pageNumber, the element is skipped without
                            // adding media.
                            val page = reader.layout.run { getPages(false) }
                                ?.firstOrNull { page ->
                                    page.index == pageNumber
                                }
                            // A null or empty links list is replaced by a fresh list, while a
                            // non-empty one is appended to, so earlier links on the page are kept.
                            if (page?.links.isNullOrEmpty()) page?.links = arrayListOf<Any?>()
                            val pageLinks = page?.links ?: continue
                            val pageMedia = PageMedia()
                            pageMedia.pageNumber = pageNumber
                            // Any refType other than "1", "2" or "3" still adds a PageMedia, with
                            // no media type set here. For example, a placement on page 3 whose
                            // panel has refType "3" and two contents adds two YouTube entries to
                            // page 3's links, each with its url and thumbnail key.
                            when (refType) {
                                "1" -> pageMedia.mediaType = PageMedia.MediaType.imageGallery
                                "2" -> pageMedia.mediaType = PageMedia.MediaType.video
                                "3" -> {
                                    val videoUrl = SettingsJsonParser.optString(contentElement, "url", "")
                                    val thumbnail = SettingsJsonParser.optString(contentElement, "thumbnail.thumbnailKey", "")
                                    pageMedia.mediaType = PageMedia.MediaType.youtube
                                    pageMedia.videoUrl = videoUrl
                                    pageMedia.thumbnail = thumbnail
                                }
                            }
                            pageLinks.add(pageMedia)
                        }
                    }
                }
                return Unit
            }

            1 -> {
                val bookmarks = p1 as BookBookmarks
                val viewModel = target as BookReaderViewModel
                // The loading flag is cleared before content is replaced, and copy keeps every
                // other content field as it was.
                viewModel.loadingState.setValue(false)
                viewModel.content = viewModel.content.copy(bookmarks = bookmarks)
                return Unit
            }

            3 -> {
                val status = p1 as OnboardingStatus
                (target as (OnboardingStatus) -> Any?).invoke(status)
                return Unit
            }

            4 -> {
                val bookItems = p1 as List<BookItem>
                (target as DefaultBooksRepository).cachedBooks = bookItems
                for (book in bookItems) {
                    // Adds a library item only for books whose cid is not already known.
                    // The row id (kept in modifiedTime, as the catalog does) is set before addItem.
                    if (AppContainer.instance.getUserProvider().findItems(book.getCid()).isEmpty()) {
                        val libraryItem: LibraryItem = LibraryBookItem(book, null)
                        libraryItem.modifiedTime = MyLibraryItemDbAdapter.insertItem(libraryItem)
                        AppContainer.instance.getUserProvider().addItem(libraryItem, false)
                    }
                }
                return Unit
            }

            7 -> {
                val error = p1 as Throwable
                val logError = logging.Logger.Forest
                logError.e(error)
                val viewModel = target as OnboardingViewModel
                // The error is posted as recoverable with the localized onboarding error text,
                // while the throwable itself only reaches the log.
                viewModel.publicationsResult.setValue(
                    Resource.Error(
                        message = viewModel.resourceProvider.getString(R.string.onboarding_error_text),
                        recoverable = true
                    )
                )
                return Unit
            }

            11 -> {
                val item = p1 as BookItem
                val listener = (target as PublicationsHubAdapter).listener
                // With no listener nothing happens; otherwise the book's cid is passed under
                // book_id to the books screen through the listener fragment's navigation
                // controller and router.
                if (listener != null) {
                    val options = Bundle()
                    options.putString("book_id", item.getCid())
                    val fragment = listener.fragment
                    val navigationController = fragment.navigationController
                    Navigator2.openBooks(navigationController, fragment.router, options)
                }
                return Unit
            }

            13 -> {
                val event = p1 as ArticleIdEvent
                target as BookmarksFragment
                // The article is removed before updateEmptyState runs, so the empty state is
                // checked against the updated list.
                target.getBookmarksAdapter().removeArticle(event.articleId)
                target.updateEmptyState()
                return Unit
            }
        }
        return Unit
    }
}
