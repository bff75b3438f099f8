package app.category

import androidx.compose.foundation.lazy.grid.GridItemSpan
import app.books2.BookPagedResult

/**
 * Mode 0 gives a grid span of [threshold] columns; any other mode wraps a
 * [BookPagedResult] in a list, replacing it with an empty one once it holds
 * [threshold] or more items.
 */
class GridItemLambda(
    private val threshold: Int,
    private val mode: Int
) : Function1<Any, Any> {

    override fun invoke(
        span: Any
    ): Any {
        return when (mode) {
            0 -> {
                // Mode 0 ignores its input.
                GridItemSpan(threshold)
            }

            else -> {
                val item = span as BookPagedResult
                // Null items count as zero. With threshold 20, 19 items are kept, but 20 yield an
                // all-null placeholder.
                if ((item.items?.size ?: 0) < threshold) {
                    listOf(item)
                } else {
                    listOf(BookPagedResult(null, null, null))
                }
            }
        }
    }
}
