/*
 * Composable filter popup: a full-size box whose tap runs onClose holds a column painted in the
 * color scheme's surface, and the column lists the filters of topLevelFilter. A remembered boolean
 * seeded from DeviceInfo.isTablet() decides which modifier transforms are passed to applyIf and
 * whether the header is drawn. The size transform uses popup dimensions, and the position
 * transform uses the button height and value. List spacing depends on whether the filter type is
 * CategoriesType, and the list content comes from a remembered UiUpdateLambda over topLevelFilter
 * and onFilterClicked. Each remembered object is rebuilt only when what it captures is reported
 * changed.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.compose3

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import app.async.SdkBridge
import catalog.items.CatalogTopLevelFilterItem
import catalog2.CatalogFilterType
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import com.evsanor.pressreader.android.R
import common.ModifierTransform
import app.catalog.ui.ActionDispatcher
import app.repository.UiEventHandler
import ui.modifiers.applyIf
import androidx.compose.ui.materialize
import theme.AppColors
import app.theme.ColorDefaults
import app.theme.ShapeDefaults
import app.theme.Spacings
import app.ui.compose.ArgumentReader
import app.puzzles.UiUpdateLambda
import app.text.util.DeviceInfo
import androidx.compose.runtime.MutableState

fun FilterPopup(
    topLevelFilter: CatalogTopLevelFilterItem,
    value: Long,
    modifier: androidx.compose.ui.Modifier?,
    onFilterClicked: Function1<Any?, Any?>,
    onClose: Function0<Any?>,
    composer: Composer,
    changed: Int,
) {
    val composer = composer.startRestartGroup(1022650512)
    val changedFlags = changed or (if (composer.changedInstance(topLevelFilter)) 4 else 2)
    // The flags for value are computed only when the caller left its bits (48) at zero; otherwise
    // the caller's bits stand.
    val dirty = if ((changed and 48) == 0) changedFlags or (if (composer.changed(value)) 32 else 16) else changedFlags
    // 384 is always set for modifier; onFilterClicked adds 2048 or 1024, and onClose adds 16384 or
    // 8192.
    val dirty1 = dirty or 384 or (if (composer.changedInstance(onFilterClicked)) 2048 else 1024)
    val dirty2 = dirty1 or (if (composer.changedInstance(onClose)) 16384 else 8192)
    val currentModifier: androidx.compose.ui.Modifier?
    if ((dirty2 and 9363) == 9362 && composer.skipping) {
        composer.skipToGroupEnd()
        currentModifier = modifier
    } else {
        // A null modifier argument stands for the default, androidx.compose.ui.Modifier.
        currentModifier = modifier ?: androidx.compose.ui.Modifier
        // Expanded state starts from the device type.
        composer.startReplaceableGroup(1849434622)
        var rememberedValue = composer.rememberedValue()
        val Empty = Composer.Empty
        if (rememberedValue === Empty) {
            // The state is created on the first composition only, so later results of
            // DeviceInfo.isTablet() do not change it while this slot is kept.
            rememberedValue = androidx.compose.runtime.mutableStateOf(DeviceInfo.isTablet())
            composer.updateRememberedValue(rememberedValue)
        }
        val isExpanded = rememberedValue as MutableState<Boolean>
        composer.endReplaceableGroup()
        val rowModifier = androidx.compose.ui.Modifier.fillMaxSize()
        composer.startReplaceableGroup(5004770)
        // 57344 isolates the bits of onClose, which equal 16384 only when onClose was reported
        // changed; in that case, or on an empty slot, ArgumentReader(1, onClose) is rebuilt.
        val changed2 = (dirty2 and 57344) == 16384
        var rememberedValue2 = composer.rememberedValue()
        if (changed2 || rememberedValue2 === Empty) {
            rememberedValue2 = ArgumentReader(1, onClose)
            composer.updateRememberedValue(rememberedValue2)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = rememberedValue2 as Function0<Any?>
        composer.endReplaceableGroup()
        // The click modifier sits on the full-size outer box, not on the column.
        val rowModifier2 = rowModifier.clickable { onClick() }
        composer.startReplaceableGroup(733328855)
        val horizontalAlign = androidx.compose.ui.Alignment.TopStart
        val measurePolicy = FilterPopupParts.boxPolicy(horizontalAlign)
        composer.startReplaceableGroup(-1323940314)
        val density = composer.compoundKeyHash
        val layoutDirection = composer.currentCompositionLocalMap
        val layoutNode2 = FilterPopupParts.nodeFactory
        val materialized = composer.materialize(rowModifier2)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(layoutNode2)
        } else {
            composer.useNode()
        }
        FilterPopupParts.setPolicy(composer, measurePolicy)
        FilterPopupParts.setLocals(composer, layoutDirection)
        if (composer.inserting || composer.rememberedValue() != density) {
            FilterPopupParts.setKeyHash(composer, density)
        }
        FilterPopupParts.beginContent(composer, materialized)
        // The three dimensions are read from resources on every composition of this branch, and
        // they feed the size and position transforms below.
        val buttonHeight = FilterPopupParts.dimension(R.dimen.publication_filter_button_height, composer)
        val popupHeight = FilterPopupParts.dimension(R.dimen.publication_filter_popup_height, composer)
        val popupWidth = FilterPopupParts.dimension(R.dimen.publication_filter_popup_width, composer)
        // isExpanded.value is read once for each applyIf and once more for the header, so a change
        // of the state recomposes this scope.
        val notExpanded = !(isExpanded.value as Boolean)
        composer.startReplaceableGroup(1849434622)
        var rememberedValue4 = composer.rememberedValue()
        if (rememberedValue4 === Empty) {
            // ModifierTransform(4) captures nothing that varies, so it is remembered without a key
            // and built once.
            rememberedValue4 = ModifierTransform(4)
            composer.updateRememberedValue(rememberedValue4)
        }
        @Suppress("UNCHECKED_CAST")
        val fillTransform = rememberedValue4 as Function1<Any?, Any?>
        composer.endReplaceableGroup()
        val widthModifier = currentModifier.applyIf(notExpanded, fillTransform)
        val expanded = isExpanded.value as Boolean
        composer.startReplaceableGroup(-1633490746)
        // A different popupWidth or popupHeight rebuilds PopupSizeModifier; otherwise the
        // remembered one is reused.
        val changed3 = composer.changed(popupWidth) or composer.changed(popupHeight)
        var rememberedValue5 = composer.rememberedValue()
        if (changed3 || rememberedValue5 === Empty) {
            rememberedValue5 = PopupSizeModifier(popupWidth, popupHeight)
            composer.updateRememberedValue(rememberedValue5)
        }
        @Suppress("UNCHECKED_CAST")
        val sizeTransform = rememberedValue5 as Function1<Any?, Any?>
        composer.endReplaceableGroup()
        val sizedModifier = widthModifier.applyIf(expanded, sizeTransform)
        val expandedForPosition = isExpanded.value as Boolean
        composer.startReplaceableGroup(-1633490746)
        // (dirty2 and 112) == 32 means value was reported changed; that, or a new buttonHeight,
        // rebuilds PopupPositionModifier.
        val changed4 = ((dirty2 and 112) == 32) or composer.changed(buttonHeight)
        var rememberedValue6 = composer.rememberedValue()
        if (changed4 || rememberedValue6 === Empty) {
            rememberedValue6 = PopupPositionModifier(buttonHeight, value)
            composer.updateRememberedValue(rememberedValue6)
        }
        @Suppress("UNCHECKED_CAST")
        val positionTransform = rememberedValue6 as Function1<Any?, Any?>
        composer.endReplaceableGroup()
        val positionedModifier = sizedModifier.applyIf(expandedForPosition, positionTransform)
        val colorsLocal = FilterPopupParts.colorScheme
        // The column background is the scheme's surface color with a rectangular shape.
        val containerModifier = FilterPopupParts.background(
            positionedModifier,
            (composer.consume(colorsLocal) as androidx.compose.material3.ColorScheme).surface,
            androidx.compose.ui.graphics.RectangleShape,
        )
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy = FilterPopupParts.columnPolicy()
        composer.startReplaceableGroup(-1323940314)
        val columnDensity = composer.compoundKeyHash
        val columnDirection = composer.currentCompositionLocalMap
        val columnMaterialized = composer.materialize(containerModifier)
        composer.startReusableNode()
        // The column node is created from the same factory, layoutNode2, as the outer box.
        if (composer.inserting) {
            composer.createNode(layoutNode2)
        } else {
            composer.useNode()
        }
        FilterPopupParts.setPolicy(composer, columnMeasurePolicy)
        FilterPopupParts.setLocals(composer, columnDirection)
        if (composer.inserting || composer.rememberedValue() != columnDensity) {
            FilterPopupParts.setKeyHash(composer, columnDensity)
        }
        FilterPopupParts.beginContent(composer, columnMaterialized)
        // The header with the close action is only shown while collapsed.
        if (!(isExpanded.value as Boolean)) {
            composer.startReplaceableGroup(144259390)
            // The header's content lambda wraps topLevelFilter and its click lambda wraps onClose;
            // both are tracked composable lambdas keyed in the composer.
            val text = androidx.compose.runtime.internal.composableLambda(composer, -301937059, true, ActionDispatcher(2, topLevelFilter))
            val onClick2 = androidx.compose.runtime.internal.composableLambda(composer, -909652129, true, UiEventHandler(1, onClose))
            composer.startReplaceableGroup(-149727453)
            val appColors = composer.consume(ColorDefaults.lazyColors) as AppColors
            composer.endReplaceableGroup()
            val buttonColors = FilterPopupParts.headerColors(
                appColors.colorOverlays,
                0L,
                (composer.consume(colorsLocal) as androidx.compose.material3.ColorScheme).onSurface,
                composer,
                22,
            )
            FilterPopupParts.header(
                text,
                null,
                onClick2,
                null,
                null,
                buttonColors,
                null,
                composer,
                390,
                90,
            )
            FilterPopupParts.divider(FilterPopupParts.height(androidx.compose.ui.Modifier, 12f), 0.0f, 0L, composer, 6)
        } else {
            // The expanded branch opens an empty group so that the single endReplaceableGroup
            // after the if closes a group on both paths.
            composer.startReplaceableGroup(140396046)
        }
        composer.endReplaceableGroup()
        val filterList = topLevelFilter.type
        val shape: androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical
        // CategoriesType lists get the theme's medium spacing between items, and every other type
        // gets the none spacing.
        if (filterList == CatalogFilterType.CategoriesType) {
            composer.startReplaceableGroup(145353008)
            composer.startReplaceableGroup(1911202489)
            val medium = (composer.consume(ShapeDefaults.lazyShape) as Spacings).medium
            composer.endReplaceableGroup()
            shape = androidx.compose.foundation.layout.Arrangement.spacedBy(androidx.compose.ui.unit.Dp(medium))
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(145452146)
            composer.startReplaceableGroup(1911202489)
            val none = (composer.consume(ShapeDefaults.lazyShape) as Spacings).none
            composer.endReplaceableGroup()
            shape = androidx.compose.foundation.layout.Arrangement.spacedBy(androidx.compose.ui.unit.Dp(none))
            composer.endReplaceableGroup()
        }
        composer.startReplaceableGroup(-1633490746)
        // 7168 isolates the bits of onFilterClicked, which equal 2048 when it was reported
        // changed; a different topLevelFilter instance also rebuilds UiUpdateLambda.
        val dirty3 = ((dirty2 and 7168) == 2048) or composer.changedInstance(topLevelFilter)
        var rememberedValue3 = composer.rememberedValue()
        if (dirty3 || rememberedValue3 === Empty) {
            rememberedValue3 = UiUpdateLambda(3, topLevelFilter, onFilterClicked)
            composer.updateRememberedValue(rememberedValue3)
        }
        @Suppress("UNCHECKED_CAST")
        val onValueChange = rememberedValue3 as Function1<Any?, Any?>
        composer.endReplaceableGroup()
        // The list fills the width and receives the chosen spacing and onValueChange as its
        // content function.
        FilterPopupParts.list(
            androidx.compose.ui.Modifier.fillMaxWidth(1.0f),
            null,
            null,
            shape,
            null,
            null,
            false,
            onValueChange,
            composer,
            6,
            238,
        )
        // Two endNode calls follow the two node blocks opened in this branch: first the column,
        // then the outer box.
        FilterPopupParts.endNode(composer)
        FilterPopupParts.endNode(composer)
    }
    // ParamLambda gets the caller's changed, not the widened flags, plus currentModifier. It is
    // attached only when composer.endRestartGroup() returns non-null.
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        endRestartGroup.updateScope(ParamLambda(topLevelFilter, value, currentModifier, onFilterClicked, onClose, changed) as (Composer, Int) -> Unit)
    }
}
