/*
 * Composes the widget's error state: a padded description of an unexpected error, then a refresh
 * icon tinted with the accent color whose click runs retryAction. Both paddings come from the
 * theme dimensions, read from the composition local: contentPadding as symmetric padding, then
 * itemSpacing on one side. The click wrapper is cached in the composer so the same callback keeps
 * the same click target across recompositions.
 */
package app.widget.topstories

import android.content.Context

import androidx.compose.runtime.Composer

import clicks.InvokeLambda

import com.google.android.gms.internal.icing.WidgetClicks
import com.evsanor.pressreader.android.R

import widgetcolor.FixedColor
import widgetlayout.ColumnContentScope
import widgetspacing.Paddings
import widgettext.WidgetText
import widgettheme.WidgetThemeLocals
import widgetui.ResourceImage
import widgetui.TintFilter
import widgetui.TintParams
import widgetui.WidgetImages
import widgetui.WidgetModifier

class ErrorView(
    val context: Context,
    val retryAction: () -> Unit
) : (ColumnContentScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnContentScope, composer: Composer, flags: Int
    ) {
        val baseModifier = WidgetModifier.Companion
        // Each read of the dimensions local gets its own replaceable group, so the two reads sit
        // in separate slots.
        composer.startReplaceableGroup(1911202489)
        val dimensionsLocal = WidgetThemeLocals.dimensions
        val first = composer.consume(dimensionsLocal)
        composer.endReplaceableGroup()
        val padded = Paddings.symmetric(baseModifier, first.contentPadding, 0)
        composer.startReplaceableGroup(1911202489)
        val second = composer.consume(dimensionsLocal)
        composer.endReplaceableGroup()
        val modifier = Paddings.sides(padded, 0f, 0f, 0f, second.itemSpacing, 7)
        WidgetText.text(
            context.getString(R.string.unexpected_error_description),
            modifier,
            WidgetTextStyles.body,
            0,
            composer,
            0,
            8
        )
        composer.startReplaceableGroup(5004770)
        val isChanged = composer.changed(retryAction)
        var retryClick = composer.rememberedValue()
        // A new InvokeLambda is built only when retryAction has changed or nothing has been stored
        // yet; otherwise the stored one is reused.
        if (isChanged || retryClick === Composer.Empty) {
            retryClick = InvokeLambda(4, retryAction)
            composer.updateRememberedValue(retryClick)
        }
        composer.endReplaceableGroup()
        val clickModifier = WidgetClicks.onClick(retryClick as () -> Unit, composer)
        val icon = ResourceImage(R.drawable.ic_widget_refresh)
        // The accent color is resolved through the context to a concrete value and wrapped as a
        // FixedColor for the tint filter.
        val color = WidgetColors.accent.getColor(context)
        val fixedColor = FixedColor(color)
        val tint = TintFilter(TintParams(fixedColor))
        WidgetImages.image(icon, clickModifier, 0, tint, composer, 32816, 8)
    }
}
