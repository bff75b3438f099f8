package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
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
import app.details.PublicationDetailsUiState
import app.widget.refresh.RefreshCallback
import app.widget.styles.WidgetColors
import app.widget.styles.WidgetTextStyles
import app.widget.theme.WidgetThemeLocals
import com.evsanor.pressreader.android.R

/**
 * Every kind draws the widget header and expects callback to be a Function0 and context an Android
 * Context; another type throws ClassCastException at the cast. Kind 0, the publication details
 * row, is kept in TopNewsRowContentUnbuilt.kt (nothing here builds it).
 */
class TopNewsRowContent(
    @JvmField val kind: Int,
    @JvmField val callback: Function<*>,
    @JvmField val context: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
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
