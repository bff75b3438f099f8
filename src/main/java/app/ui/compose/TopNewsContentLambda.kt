/*
 * Lays out publication details in one row. A cover box takes the leftover width and shows the
 * issue's thumbnail, sponsor and title with a click action. Beside it sits a fixed-width
 * two-column grid of catalog items. The class receives content padding as a three-argument
 * callback and passes it to the composable body.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.catalog2.CatalogUiLambda
import app.details.PublicationDetailsUiState
import app.issue.IssueClickCallback

class TopNewsContentLambda(
    @JvmField val model: PublicationDetailsUiState,
    @JvmField val onItemClick: Function1<*, *>
) : Function3<PaddingValues, Composer, Int, Unit> {

    override fun invoke(contentPadding: PaddingValues, composer: Composer, changed: Int) {
        val content: @Composable (PaddingValues) -> Unit = { padding -> TopNewsContent(padding) }
        @Suppress("UNCHECKED_CAST")
        (content as Function3<PaddingValues, Composer, Int, Unit>).invoke(contentPadding, composer, changed)
    }

    @Composable
    private fun TopNewsContent(contentPadding: PaddingValues) {
        // Row holding the issue cover box and the grid
        Row(
            modifier = Modifier.padding(contentPadding).fillMaxSize()
                .background(MaterialTheme.colorScheme.secondary, RectangleShape),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1.0 with fill true gives the cover box all the row width left over.
            Box(Modifier.weight(1f).padding(32.dp), contentAlignment = Alignment.Center) {
                // issueInfoItem may be null. In that case IssueCover receives null for the image,
                // the sponsor and the title.
                val article = model.issueInfoItem
                val imageUrl = article?.thumbnailUrl
                val sponsor = article?.sponsor?.broughtBy
                val title = article?.countryLanguageTitle
                val issueClickAction = onItemClick
                // The click wrapper is built again only when onItemClick changed. Otherwise the
                // stored instance is reused.
                @Suppress("UNCHECKED_CAST")
                val onIssueClick = remember(issueClickAction) { IssueClickCallback(1, issueClickAction) } as () -> Unit
                IssueCover(imageUrl, sponsor, title, onIssueClick)
            }
            // Two-column grid of catalog items
            val spacing = 16.dp
            @Suppress("UNCHECKED_CAST")
            val gridContent = remember(model, onItemClick) { CatalogUiLambda(1, model, onItemClick) } as (Any?) -> Unit
            // The grid is 440 dp wide. The horizontal modifier padding leaves 408 dp, and the 16
            // dp content padding leaves 376 dp. After the 16 dp gap, each of the two columns gets
            // 180 dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.width(440.dp).padding(horizontal = spacing),
                contentPadding = PaddingValues(spacing),
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                // The remembered builder receives this grid scope and adds the items to it.
                gridContent(this as LazyGridScope)
            }
        }
    }
}
