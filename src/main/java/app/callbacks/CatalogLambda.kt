/*
 * Returns one output for one input, by a branch that kind selects: reading a flag, logging an
 * error, restoring an issue's reading position from stored radio rows, parsing a book search reply
 * into category pages with facet totals, testing a contributor section for books, or turning
 * category pages into list sections. Each branch casts its input to the type it expects, so an
 * input of the wrong type for the kind throws ClassCastException. Kinds 0 to 4 have their own
 * branches, and any other kind falls through to the section-building branch.
 */
package app.callbacks

import android.text.TextUtils
import app.books2.BookCategory
import app.books2.BookCategoryPage
import app.books2.BookSection
import app.books2.BooksAggregates
import app.books2.BooksByCategoryWithAggregates
import catalog3.Language
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.events.ServicePair
import app.issue.model.IssueIndex
import app.articles4.GsonProvider
import logging.Logger
import app.radio.RadioQueries
import app.books.BooksRepository
import app.books.search.BookSearchResponse
import app.ui2.Resource

/**
 * kind is fixed at construction and selects the branch that invoke runs.
 */
class CatalogLambda(@JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Builds the kind-3 instance, the one that parses book search JSON.
     */
    constructor(repository: BooksRepository) : this(3)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val it = p1 as ServicePair
                it.first.flag
            }
            1 -> {
                val it = p1 as Throwable
                Logger.tree.log(it)
                Unit
            }
            2 -> {
                val event = p1 as IssueIndex
                // Nothing is read when the event has no service. Each returned row overwrites
                // groupIndex and pageIndex, so the last row wins, while opened pages are appended
                // to event.pages. The use block closes the cursor after the loop.
                event.service?.let { service ->
                    RadioQueries.queryRadioItem(service.serviceId, event)?.use { cursor ->
                        val articleIndex = cursor.getColumnIndex("current_article")
                        val sectionIndex = cursor.getColumnIndex("current_section")
                        val pageIndex = cursor.getColumnIndex("opened_articles")
                        while (cursor.moveToNext()) {
                            event.groupIndex = cursor.getInt(articleIndex)
                            event.pageIndex = cursor.getInt(sectionIndex)
                            val x = cursor.getString(pageIndex)
                            // The stored value is wrapped in brackets and separated by commas
                            if (!TextUtils.isEmpty(x) && x.length > 2) {
                                // Drops the first and last characters, so "[3,7]" becomes "3,7"
                                // and then the entries "3" and "7". Values of length 2 or less,
                                // such as "[]", add nothing. Spaces are kept, so "[3, 7]" gives
                                // "3" and " 7".
                                val filtered = x.substring(1, x.length - 1)
                                event.pages.addAll(filtered.split(",").toList())
                            }
                        }
                    }
                }
                Unit
            }
            3 -> {
                val it = p1 as JsonElement
                // A reply that is not a JSON object yields null here, which leads to the empty
                // result in the final else.
                val bookSearchResponse =
                    if (it.isJsonObject) GsonProvider.defaultGson.fromJson(it, BookSearchResponse::class.java) else null

                val bookGroups = bookSearchResponse?.groups

                if (bookSearchResponse != null && bookGroups != null) {
                    var booksByCategory: List<BookCategoryPage>? = null
                    bookSearchResponse.groups?.let {
                        booksByCategory = it
                            .filter {
                                // Groups that lack an id or have no books are dropped before
                                // mapping.
                                it.id != null && !it.books.isNullOrEmpty()
                            }
                            .map {
                                // The category id and name come from the first facet category
                                // whose id equals the group's id, or are both null when none
                                // matches.
                                BookCategoryPage(
                                    BookCategory(
                                        bookSearchResponse.meta?.facets?.categories?.firstOrNull { c ->
                                            c.id == it.id
                                        }?.info?.id,
                                        bookSearchResponse.meta?.facets?.categories?.firstOrNull { c ->
                                            c.id == it.id
                                        }?.info?.name
                                    ),
                                    it.books ?: emptyList(),
                                    it.title
                                )
                            }
                    }

                    // Stays null when the reply has no meta or no facets.
                    var aggregates: BooksAggregates? = null
                    bookSearchResponse.meta?.let { meta ->
                        meta.facets?.let { facet ->
                            val categories = facet.categories?.map {
                                BookCategory(
                                    it.id,
                                    it.count,
                                    it.info.name,
                                    it.info.code
                                )
                            }
                            val languages = facet.languages?.map {
                                Language(it.id, it.info.name, it.info.isoCode)
                            }

                            aggregates = BooksAggregates(categories, languages)
                        }
                    }

                    BooksByCategoryWithAggregates(
                        booksByCategory ?: emptyList(),
                        aggregates
                    )
                } else {
                    BooksByCategoryWithAggregates(emptyList(), null)
                }
            }
            4 -> {
                val it = p1 as BookSection.ContributorSection
                // True when the section has at least one book; DelegatingCallback.test casts this
                // result to Boolean.
                it.books.isNotEmpty()
            }
            else -> {
                val it = p1 as BooksByCategoryWithAggregates
                // Pages with null or empty books are skipped. Each kept page must carry a
                // category, whose id becomes the section's ALL-type books filter.
                val sections = it.booksByCategory
                    .filter { !it.books.isNullOrEmpty() }
                    .map {
                        BookSection.CategoryBooksSection(
                            category = it.booksCategory!!,
                            categoryBooks = it.books!!,
                            title = it.continuationToken,
                            filter = NewspaperFilters.createBooksFilter(
                                booksFilter = NewspaperFilter.BooksFilter(
                                    type = NewspaperFilter.BooksFilter.BooksFilterType.ALL,
                                    categoryId = it.booksCategory!!.id
                                )
                            )
                        )
                    }

                // The aggregates pass through unchanged, and the Success also takes false as its
                // second argument.
                Resource.Success(
                    BooksListViewModel.BooksListItemsWithAggregates(
                        sections,
                        it.booksAggregates
                    ),
                    false
                )
            }
        }
    }
}
