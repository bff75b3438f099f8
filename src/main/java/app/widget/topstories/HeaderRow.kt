/*
 * Composes the header row: the logo first, a weighted spacer, then a refresh icon whose click runs
 * onRefresh. The click wrapper is kept in the composer's remembered slot and only recreated when
 * onRefresh changes.
 */
package app.widget.topstories

import androidx.compose.runtime.Composer

import com.google.android.gms.internal.icing.WidgetClicks
import com.evsanor.pressreader.android.R

import widgetlayout.RowContentScope
import widgetlayout.Spacers
import widgetui.ResourceImage
import widgetui.WidgetImages

class HeaderRow(
    val onRefresh: () -> Unit
) : (RowContentScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowContentScope, composer: Composer, flags: Int) {
        val logo = ResourceImage(R.drawable.ic_widget_logo)
        WidgetImages.image(logo, null, 0, null, composer, 48, 28)
        // The spacer takes the row's default weight, filling the space between the logo and the
        // refresh icon.
        Spacers.spacer(scope.defaultWeight(), composer, 0)
        composer.startReplaceableGroup(5004770)
        val onRefresh = onRefresh
        val isChanged = composer.changed(onRefresh)
        var refreshClick = composer.rememberedValue()
        // A new RefreshClick is built only when onRefresh changed or the slot is still empty;
        // otherwise the stored one is reused across recompositions.
        if (isChanged || refreshClick === Composer.Empty) {
            refreshClick = RefreshClick(0, onRefresh)
            composer.updateRememberedValue(refreshClick)
        }
        composer.endReplaceableGroup()
        val clickModifier = WidgetClicks.onClick(refreshClick as () -> Unit, composer)
        val refreshIcon = ResourceImage(R.drawable.ic_widget_refresh)
        WidgetImages.image(refreshIcon, clickModifier, 0, null, composer, 48, 24)
    }
}
