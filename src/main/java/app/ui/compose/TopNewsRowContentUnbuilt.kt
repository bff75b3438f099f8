package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.buttons.SecondaryButtonCallback
import app.buttons.TertiaryButtonCallback
import app.calendar.CalendarCallback
import app.dates.DateCallback
import app.header.HeaderActionCallback

// Branches of TopNewsRowContent's kind switch that no code in this part of the program constructs, kept verbatim.
// Kind 0 (only TopNewsRowContent(1, ...) is built, by the top-stories widget) and DetailsRow, which only kind 0 calls

            0 -> {
                val content: @Composable (PaddingValues) -> Unit = { padding ->
                    DetailsRow(padding, context as PublicationDetailsUiState, callback as Function1<*, *>)
                }
                @Suppress("UNCHECKED_CAST")
                (content as Function3<PaddingValues, Composer, Int, Unit>).invoke(p1 as PaddingValues, p2 as Composer, p3 as Int)
            }
@Composable
private fun DetailsRow(contentPadding: PaddingValues, model: PublicationDetailsUiState, onEvent: Function1<*, *>) {
    // Outer row: cover column on the left, item grid on the right
    Row(
        modifier = Modifier.padding(contentPadding).fillMaxSize()
            .background(MaterialTheme.colorScheme.secondary, RectangleShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This 32 feeds both the column modifier and headerModifier, so changing it moves the
        // cover column and the header together.
        val spacing = 32.dp
        Column(Modifier.weight(1f).padding(spacing)) {
            // Weight 1.0 with fill true lets the cover panel take the column space the header
            // leaves.
            val coverModifier = Modifier.fillMaxWidth().weight(1f)
            // Without issueInfoItem, the cover panel receives a null url, sponsor and title.
            val article = model.issueInfoItem
            val imageUrl = article?.thumbnailUrl
            val sponsor = article?.sponsor?.broughtBy
            val title = article?.countryLanguageTitle
            // This callback and the header callbacks below all wrap the same onEvent. Each is
            // rebuilt only when onEvent changed, so a new onEvent replaces all of them in one pass.
            @Suppress("UNCHECKED_CAST")
            val onCoverClick = remember(onEvent) { CoverClickCallback(1, onEvent) } as () -> Unit
            IssueCoverPanel(coverModifier, imageUrl, sponsor, title, onCoverClick)
            val headerModifier = Modifier.padding(top = spacing)
            @Suppress("UNCHECKED_CAST")
            val onCalendarEvent = remember(onEvent) { CalendarCallback(3, onEvent) } as (Any?) -> Unit
            @Suppress("UNCHECKED_CAST")
            val onDateEvent = remember(onEvent) { DateCallback(3, onEvent) } as (Any?) -> Unit
            // HeaderItemCallback(0) depends on no input, so it is built once and then always
            // reused.
            @Suppress("UNCHECKED_CAST")
            val onHeaderItem = remember { HeaderItemCallback(0) } as (Any?) -> Unit
            @Suppress("UNCHECKED_CAST")
            val onHeaderAction = remember(onEvent) { HeaderActionCallback(1, onEvent) } as () -> Unit
            @Suppress("UNCHECKED_CAST")
            val onHeaderButton = remember(onEvent) { HeaderButtonCallback(1, onEvent) } as () -> Unit
            @Suppress("UNCHECKED_CAST")
            val onSecondaryButton = remember(onEvent) { SecondaryButtonCallback(1, onEvent) } as () -> Unit
            @Suppress("UNCHECKED_CAST")
            val onTertiaryButton = remember(onEvent) { TertiaryButtonCallback(1, onEvent) } as () -> Unit
            // The hardcoded false and true flags never follow model. Only the model fields passed
            // here track state changes.
            DetailsHeader(
                headerModifier, onCalendarEvent, onDateEvent, onHeaderItem, onHeaderAction, onHeaderButton,
                onSecondaryButton, onTertiaryButton, model.publication, model.issueDate, model.isFavorite,
                model.isFollowing, model.isDownloaded, model.isDownloadEnabled, model.isShareEnabled, false,
                false, false, model.isPrintEnabled, true
            )
        }
        // Single-column grid of items
        val gridSpacing = 16.dp
        // A change to model or to onEvent gives a new GridItemsLambda, which captures both.
        @Suppress("UNCHECKED_CAST")
        val gridContent = remember(model, onEvent) { GridItemsLambda(0, model, onEvent) } as (Any?) -> Unit
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = Modifier.width(220.dp),
            contentPadding = PaddingValues(gridSpacing),
            verticalArrangement = Arrangement.spacedBy(gridSpacing),
            horizontalArrangement = Arrangement.spacedBy(gridSpacing),
        ) {
            gridContent(this as LazyGridScope)
        }
    }
}
