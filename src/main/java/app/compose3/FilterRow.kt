/*
 * Composable row that shows a filter's title at the start, its count at the end and a full-width
 * divider along the bottom, and the whole row is clickable with a ripple. It differs from
 * FilterItemRow in the flag layout of its arguments and in taking its padding from
 * StartedStrategy's current holder instead of fixed values. When filter and onFilterClicked are
 * reported unchanged and the composer is skipping, nothing is emitted. Otherwise a box node is
 * built through FilterPopupParts.
 */
package app.compose3

import androidx.compose.runtime.Composer
import androidx.compose.ui.materialize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.clickable
import catalog.items.CatalogCategoryItem
import app.ui.StartedStrategy
import theme.AppColors
import app.theme.ColorDefaults

fun FilterRow(
    changed: Int,
    composer: Composer,
    modifier: androidx.compose.ui.Modifier.Companion?,
    onFilterClicked: Function1<Any?, Any?>,
    filter: CatalogCategoryItem,
) {
    val composer = composer.startRestartGroup(-1506694330)
    // 6 is always set in the lowest slot, filter adds 32 or 16, and onFilterClicked adds 256 or
    // 128. Example: changed = 0 with nothing changed gives 6 | 16 | 128 = 150, and 150 and 147 =
    // 146, so the row may skip; a changed filter gives 166, which masks to 130.
    val dirty = changed or 6 or
        (if (composer.changed(filter)) 32 else 16) or
        (if (composer.changedInstance(onFilterClicked)) 256 else 128)
    val currentModifier: androidx.compose.ui.Modifier.Companion?
    if ((dirty and 147) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
        currentModifier = modifier
    } else {
        // As in FilterItemRow, the composing branch replaces the modifier argument with the
        // Modifier companion.
        currentModifier = androidx.compose.ui.Modifier
        val g = currentModifier.fillMaxWidth(1.0f)
        val ripple = androidx.compose.material3.ripple(true)
        composer.startReplaceableGroup(1849434622)
        var rememberedValue = composer.rememberedValue()
        val Empty = Composer.Empty
        if (rememberedValue === Empty) {
            rememberedValue = app.compose.RememberedValues.interactionSource(composer)
        }
        val interactionSource = rememberedValue as androidx.compose.foundation.interaction.MutableInteractionSource
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-1633490746)
        // (dirty and 112) == 32 marks a changed filter, and (dirty and 896) == 256 marks a changed
        // onFilterClicked; either one, or an empty slot, rebuilds FilterClickAction.
        val dirty3 = ((dirty and 112) == 32) or
            ((dirty and 896) == 256)
        var rememberedValue2 = composer.rememberedValue()
        if (dirty3 || rememberedValue2 === Empty) {
            rememberedValue2 = FilterClickAction(onFilterClicked, filter)
            composer.updateRememberedValue(rememberedValue2)
        }
        @Suppress("UNCHECKED_CAST")
        val filterClicked = rememberedValue2 as Function0<Any?>
        composer.endReplaceableGroup()
        // Each tap runs the remembered filterClicked through clickable, which uses the shared
        // interaction source and ripple.
        val clickableModifier = g.clickable(interactionSource, ripple) { filterClicked() }
        composer.startReplaceableGroup(733328855)
        val alignment = androidx.compose.ui.Alignment.TopStart
        val boxMeasurePolicy = FilterPopupParts.boxPolicy(alignment)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.compoundKeyHash
        val layoutDirection = composer.currentCompositionLocalMap
        val factory = FilterPopupParts.nodeFactory
        val materialized = composer.materialize(clickableModifier)
        composer.startReusableNode()
        // While inserting, a node is created from the factory; during recomposition the current
        // node is reused.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        FilterPopupParts.setPolicy(composer, boxMeasurePolicy)
        FilterPopupParts.setLocals(composer, layoutDirection)
        // The key hash in density is rewritten on insertion, or when it no longer matches the
        // remembered value.
        if (composer.inserting || composer.rememberedValue() != density) {
            FilterPopupParts.setKeyHash(composer, density)
        }
        FilterPopupParts.beginContent(composer, materialized)
        val box = FilterPopupParts.boxScope
        // getCurrentHolder(composer) is called again for each padding value, once per text, so
        // both texts use what the holder contains during this composition.
        val padding = FilterPopupParts.padding(
            currentModifier,
            StartedStrategy.getCurrentHolder(composer).horizontalPadding,
            StartedStrategy.getCurrentHolder(composer).verticalPadding,
        )
        val labelModifier = FilterPopupParts.align(padding, androidx.compose.ui.Alignment.CenterStart)
        val label = filter.title
        val leftCurrency = composer.consume(FilterPopupParts.typography) as androidx.compose.material3.Typography
        val headline4Style = leftCurrency.titleMedium
        val textColor = (composer.consume(FilterPopupParts.colorScheme) as androidx.compose.material3.ColorScheme).onSurface
        FilterPopupParts.text(
            label,
            labelModifier,
            textColor,
            0L,
            0L,
            0L,
            0,
            false,
            0,
            0,
            headline4Style,
            composer,
            0,
            0,
            65528,
        )
        val secondaryModifier = FilterPopupParts.align(
            FilterPopupParts.padding(
                currentModifier,
                StartedStrategy.getCurrentHolder(composer).horizontalPadding,
                StartedStrategy.getCurrentHolder(composer).verticalPadding,
            ),
            androidx.compose.ui.Alignment.CenterEnd,
        )
        // The count is shown as filter.count.toString() in the titleSmall style.
        val secondaryText = filter.count.toString()
        val rightCurrency = composer.consume(FilterPopupParts.typography) as androidx.compose.material3.Typography
        val secondaryStyle = rightCurrency.titleSmall
        FilterPopupParts.text(
            secondaryText,
            secondaryModifier,
            (composer.consume(FilterPopupParts.colorScheme) as androidx.compose.material3.ColorScheme).onSurface,
            0L,
            0L,
            0L,
            0,
            false,
            0,
            0,
            secondaryStyle,
            composer,
            0,
            0,
            65528,
        )
        val dividerModifier = FilterPopupParts.align(currentModifier, androidx.compose.ui.Alignment.BottomCenter)
        val divider = dividerModifier.fillMaxWidth(1.0f)
        composer.startReplaceableGroup(-149727453)
        val dark = (composer.consume(ColorDefaults.lazyColors) as AppColors).colorOverlays
        composer.endReplaceableGroup()
        // The divider spans the full width at BottomCenter and takes its color from
        // AppColors.colorOverlays through toULong.
        FilterPopupParts.divider(divider, 0.0f, androidx.compose.ui.graphics.Color(dark.toULong()), composer, 0)
        FilterPopupParts.endNode(composer)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // FilterRowLambda receives the caller's changed, not dirty, and it is attached only when
        // composer.endRestartGroup() returns non-null.
        endRestartGroup.updateScope(ActionLambda(changed, currentModifier, onFilterClicked, filter) as (Composer, Int) -> Unit)
    }
}
