/*
 * Gives every grid item it is attached to a fixed span of index columns, whatever the span scope
 * reports.
 */
package app.category

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemKeyLambda(
    private val index: Int,
) : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(
        span: LazyGridItemSpanScope
    ): GridItemSpan {
        return GridItemSpan(index)
    }
}
