/*
 * Dispatches one callable on an integer kind, and each branch casts `target` and `args` to the
 * types it needs. Kind 0 handles a reader location report: it hides the chrome on user-driven
 * moves, records reading ranges for usage tracking, schedules a delayed save of the last locator,
 * filters search results to the visible span, and updates the progress widgets and the sample
 * purchase popup. Kind 2 rebuilds an issue's info and page list from a JSON manifest, reading each
 * page's layout entry from the zip. Kind 7 turns an error into the articles error state, kind 9
 * builds a license value, and any other kind refreshes a hub view model. Through `accept`, the
 * same dispatch also serves as an Rx consumer.
 */
package app.callbacks3

import app.article.Issue
import app.article.Page
import app.article3.FunctionWrapper
import app.stats.model.RangeGroup
import app.stats.model.RangeState
import app.stats.model.SectionRange
import com.google.gson.JsonObject
import app.palette.BookSearchEntity
import app.palette.BookSearchResult
import app.callbacks6.BookPurchasePopup
import app.feed.home.IssueZipReader
import app.feed.home.PageLayoutParser
import app.reader.BookReaderViewModel
import app.reader.ReaderAction
import io.jalbetix.androidsdk.publication.Locator
import app.download2.mapResult
import app.articles3.ArticlesViewModel
import app.books2.BookAccessInfo
import app.reader2.BookLicenseController
import app.ui2.Resource
import app.arguments.toConnectionErrorFromResources
import publications.hub.HubViewModel
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * `kind` picks the branch and `target` is the object that branch casts to, such as a fragment, zip
 * reader or view model; a kind paired with the wrong target type fails at the cast with
 * ClassCastException.
 */
class ReaderLocationCallback(val kind: Int, val target: Any?) : (Any?) -> Any?, io.reactivex.functions.Consumer<Any?> {
    override fun invoke(args: Any?): Any? {
        return when (kind) {
            0 -> {
                val list = args as List<Locator>
                val lastLocator = list.last()
                val fragment = target as BookReaderFragment
                // Chrome is hidden and the dialog dropped only for a move the user made: the new
                // last locator differs from the stored one, a locator was stored before (so the
                // first report after opening keeps the chrome), and no programmatic jump is
                // flagged.
                if (lastLocator != fragment.viewModel.currentLocator &&
                    fragment.viewModel.currentLocator != null &&
                    !fragment.isProgrammaticNavigation
                ) {
                    fragment.setChromeVisible(false)
                    fragment.readerDialog?.dismiss()
                    fragment.readerDialog = null
                }
                BookReaderFragment.updateNavigationState(fragment, 3)
                // The flag is cleared after every report, so only the report that directly follows
                // a programmatic jump is exempt.
                fragment.isProgrammaticNavigation = false
                val viewModel = fragment.viewModel
                val logger = logging.Logger.Forest
                logger.tag("BookReaderViewModel")
                logger.d("onReadingLocationChanged")
                // Usage ranges are rebuilt only when the locator list differs from the stored one,
                // so a repeated report of the same span neither flushes the tracker nor touches
                // lastUpdateTime.
                if (viewModel.locators != list) {
                    viewModel.locators = list
                    val bookResource: Resource<BookReaderViewModel.BookReaderDetails>? = viewModel.detailsState.value
                    val usageTracker = viewModel.usageTracker
                    val libraryBook = bookResource?.data?.myLibraryItem
                    if (libraryBook != null) {
                        val bookId = libraryBook.service?.id ?: ""
                        val length = viewModel.bookItem?.content?.size ?: 0L
                        val isPreview = libraryBook.isSample
                        // A single range when both locators share a resource, otherwise one range per resource
                        val ranges: List<SectionRange> = if (list.size == 2) {
                            if (list[0].href == list[1].href) {
                                listOf(
                                    SectionRange(
                                        list[0].href,
                                        list[0].locations?.relativePosition ?: 0,
                                        list[1].locations?.relativePosition ?: list[1].resourceSize ?: 0,
                                        list[0].locations?.position ?: 0,
                                        list[1].locations?.position ?: list[1].publicationSize ?: 0,
                                    )
                                )
                            } else {
                                // Across two resources, the first range runs from list[0]'s
                                // relative position to its resource size. The second runs from 0
                                // to list[1]'s relative position, starting at list[0].position
                                // plus list[0].resourceSize; for example, 40 plus 12 gives 52.
                                val firstRange = SectionRange(
                                    list[0].href,
                                    list[0].locations?.relativePosition ?: 0,
                                    list[0].resourceSize ?: 0,
                                    list[0].locations?.position ?: 0,
                                    list[1].locations?.position ?: 0,
                                )
                                listOf(
                                    firstRange,
                                    SectionRange(
                                        list[1].href,
                                        0,
                                        list[1].locations?.relativePosition ?: list[1].resourceSize ?: 0,
                                        (list[0].locations?.position ?: 0) + (list[0].resourceSize ?: 0),
                                        list[1].locations?.position ?: list[1].publicationSize ?: 0,
                                    ),
                                )
                            }
                        } else {
                            // A list of any other size yields no ranges, but a RangeState is still
                            // built and replaces the tracker's state whenever a library item is
                            // present.
                            emptyList()
                        }
                        val state = RangeState(listOf(RangeGroup(ranges)), bookId, length, isPreview)
                        // flush runs before the new state is assigned, so it acts on the state
                        // left by the previous report.
                        usageTracker.flush()
                        usageTracker.currentState = state
                    }
                    usageTracker.lastUpdateTime = System.currentTimeMillis()
                }
                if (list.isNotEmpty()) {
                    val locator = list.last()
                    viewModel.currentLocator = locator
                    // Each report disposes the pending save before scheduling its own, so a save
                    // only goes through if no new report arrives within the one-second delay.
                    val previous = viewModel.locatorDisposable
                    if (previous != null) {
                        io.reactivex.internal.disposables.DisposableHelper.dispose(previous)
                    }
                    val just = io.reactivex.Single.just(Unit)
                    val unit = TimeUnit.SECONDS
                    val scheduler = io.reactivex.schedulers.Schedulers.computation()
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
                    val delayed = just.delay(1, unit, scheduler)
                    val saveAction = ReaderAction(0, viewModel, locator)
                    val saveFunction = FunctionWrapper(5, saveAction)
                    // The delayed Unit is flat-mapped through a ReaderAction holding the view
                    // model and this locator, and the disposable is kept so the next report can
                    // cancel it.
                    viewModel.locatorDisposable = io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(delayed, saveFunction as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>).mapResult()
                    viewModel.onLocationsChanged(list)
                    val visibleResults = viewModel.readingLocationState
                    val resource = viewModel.contentState.value
                    val cache = viewModel.resultsCache
                    val filtered: BookSearchResult
                    // Results are filtered only when content is a Success with entities and there
                    // are exactly two locators. Every other case publishes an empty
                    // BookSearchResult, which clears the visible results.
                    if (resource != null && resource is Resource.Success<*> &&
                        (resource.data as BookSearchResult).entities.isNotEmpty()
                    ) {
                        val searchResult = resource.data as BookSearchResult
                        if (list.size == 2) {
                            val sameResource = list[0].href == list[1].href
                            // The cache's entries map serves as a set of ids already published, so
                            // an entity is included at most once across reports while its id stays
                            // in the map.
                            val shown = cache.entries
                            val query = searchResult.query
                            val entities = searchResult.entities
                            // Keep only results inside the visible pages that were not shown yet
                            if (sameResource) {
                                val matches = ArrayList<BookSearchEntity>()
                                for (entity in entities) {
                                    val href = entity.href
                                    val start = list[0].locations?.relativePosition ?: 0
                                    val end = list[1].locations?.relativePosition ?: 0
                                    val inResource = href == list[0].href
                                    val position = entity.position
                                    // Both bounds are inclusive: with start 3 and end 7, a result
                                    // at 7 is kept and one at 8 is dropped.
                                    val inRange = start <= position && position <= end
                                    val id = entity.id
                                    val alreadyShown = shown.containsKey(id)
                                    val include = inResource && inRange && !alreadyShown
                                    if (include) {
                                        shown[id] = Unit
                                    }
                                    if (include) {
                                        matches.add(entity)
                                    }
                                }
                                filtered = BookSearchResult(query, matches)
                            } else {
                                val matches = ArrayList<BookSearchEntity>()
                                for (entity in entities) {
                                    val href = entity.href
                                    val start = list[0].locations?.relativePosition ?: 0
                                    val firstEnd = list[0].resourceSize ?: 0
                                    val secondEnd = list[1].locations?.relativePosition ?: 0
                                    val id = entity.id
                                    val alreadyShown = shown.containsKey(id)
                                    val inFirst = href == list[0].href
                                    val position = entity.position
                                    // `&&` binds tighter than `||`, so an entity passes if it lies
                                    // in the first resource between start and that resource's
                                    // size, or in the second between 0 and its relative position.
                                    // With start 10, size 30 and a second relative position of 5,
                                    // position 25 in the first resource is kept and position 6 in
                                    // the second is not.
                                    val include = inFirst && start <= position && position <= firstEnd && !alreadyShown ||
                                        href == list[1].href && position >= 0 && position <= secondEnd && !alreadyShown
                                    if (include) {
                                        shown[id] = Unit
                                    }
                                    if (include) {
                                        matches.add(entity)
                                    }
                                }
                                filtered = BookSearchResult(query, matches)
                            }
                        } else {
                            filtered = BookSearchResult()
                        }
                    } else {
                        filtered = BookSearchResult()
                    }
                    // The list is published even when it is empty, so matches from the previous
                    // span do not linger.
                    visibleResults.value = filtered
                } else {
                    logger.tag("BookReaderViewModel")
                    logger.e("Cannot save empty location")
                }
                if (list.isNotEmpty()) {
                    // The progress bar, page label and seek bar all take the last locator's
                    // absolute position; without one they keep their previous values.
                    val position = list.last().locations?.position
                    if (position != null) {
                        val page = position
                        fragment.progressBar?.progress = page
                        fragment.updatePageLabel(page)
                        fragment.updateSeekBar(page)
                    }
                    val locator = list.getOrNull(1)
                    val publicationSize = locator?.publicationSize
                    // The check uses the second locator; a single locator skips it. With publicationSize 200, positions 191
                    // and later are under 10 from the end and trigger the popup, once per
                    // fragment.
                    if (publicationSize != null) {
                        // A missing position counts as 0, so with publicationSize 200 the gap is
                        // 200 and no popup appears.
                        val current = locator?.locations?.position ?: 0
                        // Offer the purchase popup once when a sample is close to its end
                        if (publicationSize - current < 10 && fragment.isSamplePreview && !fragment.purchasePopupShown) {
                            val view = fragment.requireView()
                            BookPurchasePopup.Launcher.show(view, BookPurchasePopup.Content.SampleContent, PurchasePopupCallback(fragment))
                            fragment.purchasePopupShown = true
                        }
                    }
                }
                Unit
            }
            2 -> {
                // The manifest must have `meta` with issue, issueName and layoutVersion, plus a
                // `pages` array whose items carry pageNumber. An absent key gives a null from
                // Gson, and calling the accessor on it throws.
                val json = args as JsonObject
                val meta = json.getAsJsonObject("meta")
                val oldIssueId = meta["issue"].asString
                val oldPubId = meta["issueName"].asString
                val layoutVersion = meta["layoutVersion"].asInt
                val parent = target as IssueZipReader
                parent.libraryItem.issueInfo = Issue(oldIssueId, layoutVersion, oldPubId, "")

                val pages = ArrayList<Page>()
                json.getAsJsonArray("pages").forEach { page ->
                    val pageObj = page.asJsonObject
                    val dto = Page()
                    val pg = pageObj["pageNumber"].asInt
                    // Page number 3 gives the entry name "layout_3.json", which PageLayoutParser
                    // reads into the fresh Page. Each Page is added to the list in manifest order
                    // right after readZip is called.
                    val entryName = "layout_%s.json".format(pg)
                    parent.readZip(entryName, PageLayoutParser(dto, parent, pg, pageObj))
                    pages.add(dto)
                }

                (parent).layout.pages = pages
                Unit
            }
            7 -> {
                val error = args as Throwable
                val viewModel = target as ArticlesViewModel
                val errorState = viewModel.articles
                // The throwable is turned into a connection-error resource using the view model's
                // resources manager and replaces the articles value.
                errorState.value = error.toConnectionErrorFromResources<List<subscription.AutoDeliverySubscription>>(viewModel.resourcesManager)
                Unit
            }
            9 -> {
                // Unlike the other branches, this one returns a value: a license wrapper around
                // the access info with a null message.
                BookLicenseController.LicenseWithMessage(target as BookAccessInfo, null)
            }
            else -> {
                (target as HubViewModel).refresh()
                Unit
            }
        }
    }

    /** As an Rx consumer (kinds 7 and 9, the subscriptions fetch's callbacks): runs the same branch. */
    override fun accept(t: Any?) {
        invoke(t)
    }
}
