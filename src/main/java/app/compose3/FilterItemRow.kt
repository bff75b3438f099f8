package app.compose3

import androidx.compose.runtime.Composer
import app.async.SdkBridge
import catalog.items.CatalogCategoryItem
import common.FilterItemClickAction
import theme.AppColors
import app.theme.ColorDefaults

/**
 * Same layout as FilterRow, but with fixed padding of 16 and 12, and clicks go through
 * FilterItemClickAction(2, ...). The parameter slots also differ.
 */
fun FilterItemRow(
    changed: Int,
    composer: Composer,
    modifier: androidx.compose.ui.Modifier.Companion?,
    onFilterClicked: Function1<Any?, Any?>,
    item: CatalogCategoryItem,
) {
    val composer = composer.startRestartGroup(559594796)
    // item sits in the first slot (4 or 2) and onFilterClicked in the second (32 or 16). 384 is
    // always set in the third.
    val dirty = changed or
        (if (composer.changed(item)) 4 else 2) or
        (if (composer.changedInstance(onFilterClicked)) 32 else 16) or
        384
    val currentModifier: androidx.compose.ui.Modifier.Companion?
    if ((dirty and 147) == 146 && composer.skipping) {
        composer.skipToGroupEnd()
        currentModifier = modifier
    } else {
        // This path ignores the modifier argument, while the skip path keeps it for the restart
        // lambda.
        currentModifier = androidx.compose.ui.Modifier
        val g = androidx.compose.foundation.layout.e_2.c(currentModifier, 1.0f)
        val ripple = v0.m_2.a(true, 0.0f, composer, 6, 6)
        composer.startReplaceableGroup(1849434622)
        var rememberedValue = composer.rememberedValue()
        val Empty = Composer.Empty
        if (rememberedValue === Empty) {
            rememberedValue = app.compose.RememberedValues.interactionSource(composer)
        }
        val interactionSource = rememberedValue as androidx.compose.foundation.interaction.MutableInteractionSource
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-1633490746)
        // Masks 14 and 112 select item's and onFilterClicked's slots. Either check being true
        // rebuilds the click action, so it never holds a stale pair.
        val dirty3 = ((dirty and 14) == 4) or
            ((dirty and 112) == 32)
        var rememberedValue2 = composer.rememberedValue()
        if (dirty3 || rememberedValue2 === Empty) {
            rememberedValue2 = FilterItemClickAction(2, onFilterClicked, item)
            composer.updateRememberedValue(rememberedValue2)
        }
        @Suppress("UNCHECKED_CAST")
        val itemClicked = rememberedValue2 as Function0<Any?>
        composer.endReplaceableGroup()
        val clickableModifier = androidx.compose.foundation.c_2.b(g, interactionSource, ripple, false, null, itemClicked, 28)
        composer.startReplaceableGroup(733328855)
        val alignment = androidx.compose.ui.Alignment.TopStart
        val boxMeasurePolicy = g0.g_2.e(alignment, false, composer, 0)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.compoundKeyHash
        val layoutDirection = composer.currentCompositionLocalMap
        j2.g_2.k0.javaClass
        val factory = j2.g_2.a_2.b_5
        val materialized = h2.s_2.a(clickableModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        z0.f3_2.a(composer, boxMeasurePolicy, j2.g_2.a_2.e)
        z0.f3_2.a(composer, layoutDirection, j2.g_2.a_2.d_4)
        if (composer.inserting || composer.rememberedValue() != density) {
            androidx.fragment.app.p_2.f(density, composer, density, j2.g_2.a_2.f)
        }
        SdkBridge.bindView(0, materialized, z0.j2_2(composer), composer, 2058660585)
        val box = androidx.compose.foundation.layout.b_2.a
        // The same 16 and 12 apply to both texts, keeping title and count aligned on one baseline
        // band.
        val horizontalPadding = 16.0f
        val verticalPadding = 12.0f
        val paddedLeftModifier = box.a(
            androidx.compose.foundation.layout.d_2.f(currentModifier, horizontalPadding, verticalPadding),
            androidx.compose.ui.Alignment.CenterStart,
        )
        val label = item.title
        val leftCurrency = composer.consume(w0.f3_2.a_6) as w0.e3_2
        val headline4Style = leftCurrency.h
        val textColor = (composer.consume(w0.d0_2.a_6) as w0.c0_2).g
        w0.x2_2.b(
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
        val paddedRightModifier = box.a(
            androidx.compose.foundation.layout.d_2.f(currentModifier, horizontalPadding, verticalPadding),
            androidx.compose.ui.Alignment.CenterEnd,
        )
        // count is shown through toString with no extra formatting.
        val secondaryText = item.count.toString()
        val rightCurrency = composer.consume(w0.f3_2.a_6) as w0.e3_2
        val secondaryStyle = rightCurrency.i
        w0.x2_2.b(
            secondaryText,
            paddedRightModifier,
            (composer.consume(w0.d0_2.a_6) as w0.c0_2).g,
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
        val dividerModifier = box.a(currentModifier, androidx.compose.ui.Alignment.BottomCenter)
        val divider = androidx.compose.foundation.layout.e_2.c(dividerModifier, 1.0f)
        composer.startReplaceableGroup(-149727453)
        val dark = (composer.consume(ColorDefaults.lazyColors) as AppColors).colorOverlays
        composer.endReplaceableGroup()
        w0.n0_2.a(divider, 0.0f, dark, composer, 0)
        com.facebook.appevents.j_2.e(composer, false, true, false, false)
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // FilterItemRowLambda receives the caller's changed, not dirty, and it is attached only
        // when composer.endRestartGroup() returns non-null.
        endRestartGroup.d = FilterItemRowLambda(changed, currentModifier, onFilterClicked, item)
    }
}
