/*
 * Builds a fallback chain that always returns a Single. Mode 0 receives the featured result. If
 * that result has fewer than limit items, mode 0 fetches the justadded collection with the
 * all-filter and flat-maps it through a CallbackDispatcher that wraps a mode 1 instance. Mode 1
 * checks its input the same way and falls back to the newreleases collection, handled by
 * ArticleCallbackAdapter(12, GridItemLambda(limit, 1)). A result with enough items is passed on
 * unchanged at either step.
 */
package app.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.books2.BookPagedResult
import app.books.search.BookCollectionType
import app.puzzles.CallbackDispatcher
import app.article3.ArticleCallbackAdapter
import app.category.GridItemLambda

class FeaturedFilterFunction(
    val limit: Int,
    val repository: DefaultBooksRepository,
    val mode: Int,
) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? =
        when (mode) {
            0 -> {
                val featured = input as BookPagedResult
                // Null items count as zero. For example, with limit 10 and 4 items the fallback
                // fetch runs; with 10 items it does not.
                if ((featured.items?.size ?: 0) < limit) {
                    val filter = NewspaperFilters.createAllFilter()
                    // Building SingleFlatMap directly has the same effect as calling flatMap on
                    // the fetched Single.
                    io.reactivex.internal.operators.single.SingleFlatMap(
                        repository.fetchFeaturedBooks(
                            limit,
                            null,
                            filter,
                            listOf(BookCollectionType.justadded)
                        ),
                        CallbackDispatcher(12, FeaturedFilterFunction(limit, repository, 1)) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>,
                    )
                } else {
                    // There are enough featured items, so the chain stops here and the input is
                    // wrapped as is.
                    io.reactivex.Single.just(featured)
                }
            }
            else -> {
                val recentlyAdded = input as BookPagedResult
                if ((recentlyAdded.items?.size ?: 0) < limit) {
                    val filter = NewspaperFilters.createAllFilter()
                    io.reactivex.internal.operators.single.SingleFlatMap(
                        repository.fetchFeaturedBooks(
                            limit,
                            null,
                            filter,
                            listOf(BookCollectionType.newreleases),
                        ),
                        ArticleCallbackAdapter(12, GridItemLambda(limit, 1)) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>,
                    )
                } else {
                    // There are enough items, so the newreleases fallback is skipped.
                    io.reactivex.Single.just(recentlyAdded)
                }
            }
        }
}
