/*
 * Lazy grid item body that ignores the item scope, index and incoming Int, and draws one
 * ShimmerCell using the given Composer.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.catalog.ui2.ShimmerCell

class GridItemContent : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override fun invoke(p1: LazyGridItemScope, p2: Int, p3: Composer, p4: Int) {
        val content: @Composable () -> Unit = { ShimmerCell() }
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(p3, 0)
    }
}
