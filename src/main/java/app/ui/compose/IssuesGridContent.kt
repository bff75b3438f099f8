/*
 * Draws the issues screen body as content that receives padding: a padded box holding a vertical
 * grid with a fixed column count, secondary background and 16dp spacing both around and between
 * cells. The grid's items come from an IssuesGridBuilder of kind 0, remembered so it is rebuilt
 * only when one of its inputs changes. The grid state is created here and handed to the builder,
 * so the header it adds works on the same state as the grid.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.issues.IssuesState
import kotlinx.coroutines.CoroutineScope

class IssuesGridContent(
    val columns: Int,
    val issues: IssuesState,
    val onItemClick: (Any?) -> Any?,
    val scope: CoroutineScope
) : Function3<PaddingValues, Composer, Int, Unit> {

    override fun invoke(p1: PaddingValues, p2: Composer, p3: Int) {
        // The composable is called directly with the received padding, composer and Int.
        val content: @Composable (PaddingValues) -> Unit = { padding -> IssuesGrid(padding) }
        @Suppress("UNCHECKED_CAST")
        (content as Function3<PaddingValues, Composer, Int, Unit>).invoke(p1, p2, p3)
    }

    @Composable
    private fun IssuesGrid(padding: PaddingValues) {
        // The state survives recomposition, and passing it as a remember key keeps the builder
        // tied to this instance.
        val gridState = rememberLazyGridState()
        Box(Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            val columnCount = columns
            // Any captured value changing rebuilds the builder. Otherwise the stored one is
            // reused, together with the issues and scope it captured.
            val builder = remember(columnCount, issues, onItemClick, scope, gridState) {
                IssuesGridBuilder(issues, columnCount, onItemClick, scope, gridState, 0)
            }
            // Used both as content padding and as gaps, so with three columns a row has two 16dp
            // edges and two 16dp gaps.
            val spacing = 16.dp
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnCount),
                modifier = Modifier.background(MaterialTheme.colorScheme.secondary, RectangleShape).fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(spacing),
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                // The grid's content lambda receives its LazyGridScope, so the builder adds the
                // header, items and footer or placeholders each time the grid evaluates its
                // content.
                builder.invoke(this as LazyGridScope)
            }
        }
    }
}
