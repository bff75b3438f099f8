/*
 * Renders one of two header rows, chosen by mode, and casts state and context to the types that
 * mode needs. Mode 0 is the grid header: it draws filter chips from a CategoryUiState and turns
 * each chip click, with its on-screen offset, into a FilterClicked action for the given action
 * function. Other modes draw a Glance text label and a tinted open-app icon, reading state as the
 * label text and context as an Android Context.
 */
package app.category

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.unit.ColorProvider
import app.compose3.FilterSection
import app.theme.LocalSpacings
import app.widget.topstories.ColorSchemeHolder
import app.widget.topstories.TopStoriesStyles
import com.evsanor.pressreader.android.R

/**
 * Mode 0 draws the filter header of the category grid; any other mode draws
 * a widget row with a label and the open-app icon.
 */
class GridHeaderContent(
    private val mode: Int,
    private val state: Any,
    private val context: Any
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(item: Any) {
        when (mode) {
            0 -> {
                val filters = (state as CategoryUiState).availableFilters
                // When availableFilters is null, the header composes nothing.
                if (filters != null) {
                    val onAction = context as (CategoryAction) -> Unit
                    // Keyed on onAction, so the same callback object survives recompositions until
                    // the action function changes.
                    val action = remember(onAction) { FilterOrLoadCallback(0, onAction) }
                    val spacings = LocalSpacings.current
                    FilterSection(
                        filters = filters,
                        action = action,
                        contentPadding = PaddingValues(spacings.medium)
                    )
                }
            }

            else -> {
                val colorScheme = ColorSchemeHolder.colorScheme
                Text(
                    text = state as String,
                    modifier = GlanceModifier.padding(top = LocalSpacings.current.extraSmall),
                    style = TopStoriesStyles.labelStyle.copy(
                        color = colorScheme.primary,
                        textAlign = TextAlign.Center
                    )
                )
                // The icon is tinted with the same primary colour, resolved through the Context
                // cast from context; a non-Context value throws ClassCastException.
                Image(
                    provider = ImageProvider(R.drawable.ic_widget_open_app),
                    contentDescription = null,
                    modifier = GlanceModifier.padding(bottom = LocalSpacings.current.small),
                    colorFilter = ColorFilter.tint(
                        ColorProvider(colorScheme.primary.getColor(context as Context))
                    )
                )
            }
        }
    }
}
