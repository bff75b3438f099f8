/*
 * Supplies the span lambda that lazy grid items use to set how many columns they cover.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal fun itemSpan(span: Int): LazyGridItemSpanScope.() -> GridItemSpan = {
    GridItemSpan(span)
}
