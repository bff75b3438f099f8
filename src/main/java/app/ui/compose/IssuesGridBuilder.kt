/*
 * Serves two roles chosen by kind. Kind 0 fills a LazyGridScope with a full-width header, one item
 * per issue, then either a footer or a row of loading placeholders. Any other kind turns a
 * CachedBookPagedResult into an RxJava Single: a result that already has items is emitted as is;
 * otherwise the page is requested and cached on success. The six constructor fields are untyped
 * and cast differently per role, so callers must pass matching types for the kind;
 * IssuesGridContent uses kind 0.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlinx.coroutines.CoroutineScope

import app.books.BookResultMapper
import app.books.CacheBookResult
import app.catalog.CatalogService
import app.issues.IssuesState
import app.paging.CachedBookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class IssuesGridBuilder(
    val source: Any?,
    val count: Int,
    val param: Any?,
    val option: Any?,
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> buildGrid(p1 as LazyGridScope)
            else -> loadBooks(p1 as CachedBookPagedResult)
        }
    }

    /**
     * The fields map as source to IssuesState, param to the click callback, option to the
     * coroutine scope and target to the grid state.
     */
    private fun buildGrid(gridScope: LazyGridScope): Any {
        val columns = count
        val headerSpan = HeaderSpan(columns)
        val scope = option as CoroutineScope
        val gridState = target as LazyGridState
        val state = source as IssuesState
        val onItemClick = param as (Any?) -> Any?
        val header = IssuesGridHeader(state, onItemClick, scope, gridState, 0)
        gridScope.item(span = headerSpan, content = composableLambdaInstance(71343674, true, header) as @Composable LazyGridItemScope.() -> Unit)

        // Keys and content types are computed from the same issues list the item count comes from,
        // so all three agree on indices.
        val issues = state.items
        val itemKey = IssueKey(0)
        val size = issues.size
        val key = IssuesGridItems.Key(itemKey, issues)
        val defaultContentType = IssuesGridItems.DefaultContentType
        val contentType = IssuesGridItems.ContentType(defaultContentType, issues)
        val content = IssuesGridItems.Content(issues, onItemClick)
        gridScope.items(size, key, contentType = contentType, itemContent = composableLambdaInstance(699646206, true, content) as @Composable LazyGridItemScope.(Int) -> Unit)

        // The footer wins over the loading row; with neither flag set, nothing follows the issue
        // items.
        if (state.showFooter) {
            val footer = IssuesGridFooter(0, onItemClick)
            gridScope.item(content = composableLambdaInstance(-2144520321, true, footer) as @Composable LazyGridItemScope.() -> Unit)
        } else if (state.isLoading) {
            // One placeholder row while loading
            val placeholder = IssuesGridSingletons.loadingItem
            // One placeholder per column fills exactly one row, for example three cells with three
            // columns.
            gridScope.items(columns, itemContent = placeholder)
        }
        return Unit
    }

    private fun loadBooks(cachedBookPagedResult: CachedBookPagedResult): Any {
        val single: io.reactivex.Single<*>
        // A non-empty page is wrapped without any request, so the requester and cache are used
        // only for empty pages.
        if (!(cachedBookPagedResult.items as Collection<*>).isEmpty()) {
            single = io.reactivex.Single.just(cachedBookPagedResult)
        } else {
            val page = count
            // Here source is the requester, count the page, param the query, option the filter and
            // target the catalog service.
            val requester = source as (Any?, Any?, Any?) -> Any?
            val query = param as String
            val filter = option as NewspaperFilter
            val request = requester(page, query, filter) as io.reactivex.Single<Any?>
            val service = target as CatalogService
            val cacheResult = CacheBookResult(service, page, query, filter)
            val mapper = BookResultMapper(8, cacheResult)
            // The mapper runs as a success side effect on the request; the Single still emits the
            // request's own value.
            single = io.reactivex.internal.operators.single.SingleDoOnSuccess(request, mapper)
        }
        return single
    }

}
