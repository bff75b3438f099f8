package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import app.buttons.SecondaryButtonCallback
import app.buttons.TertiaryButtonCallback
import app.calendar.CalendarCallback
import app.dates.DateCallback
import app.details.PublicationDetailsUiState
import app.header.HeaderActionCallback
import app.widget.refresh.RefreshCallback
import app.widget.styles.WidgetColors
import app.widget.styles.WidgetTextStyles
import app.widget.theme.WidgetThemeLocals
import com.evsanor.pressreader.android.R

/**
 * kind 0 draws the publication details row and expects callback to be a Function1 and context a
 * PublicationDetailsUiState. Any other kind draws the widget header and expects a Function0 and an
 * Android Context. A wrong pairing throws ClassCastException at the cast.
 */
class TopNewsRowContent(
    @JvmField val kind: Int,
    @JvmField val callback: Function<*>,
    @JvmField val context: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val content: @Composable (PaddingValues) -> Unit = { padding ->
                    DetailsRow(padding, context as PublicationDetailsUiState, callback as Function1<*, *>)
                }
                @Suppress("UNCHECKED_CAST")
                (content as Function3<PaddingValues, Composer, Int, Unit>).invoke(p1 as PaddingValues, p2 as Composer, p3 as Int)
            }
            else -> {
                val content: @Composable (RowScope) -> Unit = { scope ->
                    WidgetHeader(scope, context as Context, callback as Function0<*>)
                }
                @Suppress("UNCHECKED_CAST")
                (content as Function3<RowScope, Composer, Int, Unit>).invoke(p1 as RowScope, p2 as Composer, p3 as Int)
            }
        }
        return Unit
    }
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

/**
 * The widget header draws in this order: the logo, the title text, and then the refresh icon.
 */
@Composable
private fun WidgetHeader(scope: RowScope, nodeContext: Context, onRefresh: Function0<*>) {
    Image(ImageProvider(R.drawable.ic_widget_logo), contentDescription = null)
    val dimensions = WidgetThemeLocals.dimensions.current
    // The title is read from nodeContext's resources on every pass.
    val title = nodeContext.getString(R.string.topnews_important)
    Text(title, GlanceModifier.padding(start = dimensions.spacing), WidgetTextStyles.title)
    with(scope) { Spacer(GlanceModifier.defaultWeight()) }
    // RefreshCallback(4, ...) is rebuilt only when onRefresh changed. Otherwise the stored
    // instance keeps receiving clicks.
    @Suppress("UNCHECKED_CAST")
    val onClick = remember(onRefresh) { RefreshCallback(4, onRefresh) } as () -> Unit
    // The tint is resolved against nodeContext on every pass, so the icon follows that context's
    // current colours.
    val tint = WidgetColors.scheme.iconTint.getColor(nodeContext)
    Image(
        ImageProvider(R.drawable.ic_widget_refresh),
        contentDescription = null,
        modifier = GlanceModifier.clickable(onClick),
        colorFilter = ColorFilter.tint(ColorProvider(Color(tint))),
    )
}
