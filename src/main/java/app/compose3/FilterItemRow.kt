/*
 * Composable row that shows an item's title at the start, its count at the end and a full-width
 * divider at the bottom, and the whole row is clickable with a ripple. Flags for item and
 * onFilterClicked decide whether the composer may skip the row. Otherwise a box node is emitted
 * through FilterPopupParts, and a remembered FilterClickAction over onFilterClicked and item
 * serves as the click handler.
 */
package app.compose3

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.clickable
import catalog.items.CatalogCategoryItem
import androidx.compose.ui.materialize
import theme.AppColors
import app.theme.ColorDefaults

fun FilterItemRow(
    changed: Int,
    composer: Composer,
    modifier: androidx.compose.ui.Modifier.Companion?,
    onFilterClicked: Function1<Any?, Any?>,
    item: CatalogCategoryItem,
) {
    val composer = composer.startRestartGroup(559594796)
    // Each argument adds flags: item gives 4 if changed else 2, onFilterClicked gives 32 or 16,
    // and 384 is always set, while the caller's bits are kept. Example: changed = 0 with nothing
    // changed gives 2 | 16 | 384 = 402, and 402 and 147 = 146, so the row may skip; a changed item
    // gives 404, which masks to 144.
    val dirty = changed or
        (if (composer.changed(item)) 4 else 2) or
        (if (composer.changedInstance(onFilterClicked)) 32 else 16) or
        384
    val currentModifier: androidx.compose.ui.Modifier.Companion?
    if ((dirty and 147) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
        currentModifier = modifier
    } else {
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
        // (dirty and 14) == 4 means item was reported changed, and (dirty and 112) == 32 means
        // onFilterClicked was; either one, or an empty slot, rebuilds the FilterClickAction so the
        // click never captures an outdated item or callback.
        val dirty3 = ((dirty and 14) == 4) or
            ((dirty and 112) == 32)
        var rememberedValue2 = composer.rememberedValue()
        if (dirty3 || rememberedValue2 === Empty) {
            rememberedValue2 = FilterClickAction(onFilterClicked, item)
            composer.updateRememberedValue(rememberedValue2)
        }
        @Suppress("UNCHECKED_CAST")
        val itemClicked = rememberedValue2 as Function0<Any?>
        composer.endReplaceableGroup()
        // The ripple and the remembered interaction source feed clickable, which wraps the
        // full-width modifier and calls itemClicked on each tap.
        val clickableModifier = g.clickable(interactionSource, ripple) { itemClicked() }
        composer.startReplaceableGroup(733328855)
        val alignment = androidx.compose.ui.Alignment.TopStart
        val boxMeasurePolicy = FilterPopupParts.boxPolicy(alignment)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.compoundKeyHash
        val layoutDirection = composer.currentCompositionLocalMap
        val factory = FilterPopupParts.nodeFactory
        val materialized = composer.materialize(clickableModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        FilterPopupParts.setPolicy(composer, boxMeasurePolicy)
        FilterPopupParts.setLocals(composer, layoutDirection)
        // The key hash held in density is written on insertion, and otherwise only when it differs
        // from the composer's remembered value.
        if (composer.inserting || composer.rememberedValue() != density) {
            FilterPopupParts.setKeyHash(composer, density)
        }
        FilterPopupParts.beginContent(composer, materialized)
        val box = FilterPopupParts.boxScope
        // Both texts get the same 16 by 12 padding, each built from currentModifier, and only
        // their alignment differs.
        val horizontalPadding = 16.0f
        val verticalPadding = 12.0f
        val paddedLeftModifier = FilterPopupParts.align(
            FilterPopupParts.padding(currentModifier, horizontalPadding, verticalPadding),
            androidx.compose.ui.Alignment.CenterStart,
        )
        val label = item.title
        val leftCurrency = composer.consume(FilterPopupParts.typography) as androidx.compose.material3.Typography
        val headline4Style = leftCurrency.titleMedium
        val textColor = (composer.consume(FilterPopupParts.colorScheme) as androidx.compose.material3.ColorScheme).onSurface
        FilterPopupParts.text(
            label,
            paddedLeftModifier,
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
        val paddedRightModifier = FilterPopupParts.align(
            FilterPopupParts.padding(currentModifier, horizontalPadding, verticalPadding),
            androidx.compose.ui.Alignment.CenterEnd,
        )
        val secondaryText = item.count.toString()
        val rightCurrency = composer.consume(FilterPopupParts.typography) as androidx.compose.material3.Typography
        val secondaryStyle = rightCurrency.titleSmall
        FilterPopupParts.text(
            secondaryText,
            paddedRightModifier,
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
        // The divider color comes from AppColors.colorOverlays, converted through toULong into a
        // Color.
        FilterPopupParts.divider(divider, 0.0f, androidx.compose.ui.graphics.Color(dark.toULong()), composer, 0)
        // No matching end appears in this function for the two groups and the reusable node opened
        // above; FilterPopupParts.endNode is the only call after the content.
        FilterPopupParts.endNode(composer)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // FilterItemRowLambda receives the caller's changed, not dirty, and it is attached only
        // when composer.endRestartGroup() returns non-null.
        endRestartGroup.updateScope(ContentHolderLambda(changed, currentModifier, onFilterClicked, item) as (Composer, Int) -> Unit)
    }
}
