/*
 * Grid item content that draws an issue placeholder and ignores the item index it receives.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.catalog.ui2.IssuePlaceholder

internal val PlaceholderItemContent: @Composable LazyGridItemScope.(Int) -> Unit = {
    IssuePlaceholder(null)
}
