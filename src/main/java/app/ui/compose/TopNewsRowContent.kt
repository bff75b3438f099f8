package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import app.buttons.SecondaryButtonCallback
import app.buttons.TertiaryButtonCallback
import app.calendar.CalendarCallback
import app.dates.DateCallback
import app.details.PublicationDetailsUiState
import app.header.HeaderActionCallback
import app.widget.refresh.RefreshCallback
import app.widget.styles.WidgetColors
import app.widget.styles.WidgetTextStyles
import app.widget.theme.WidgetDimensions
import app.widget.theme.WidgetThemeLocals
import com.evsanor.pressreader.android.R
import j2.g_2
import z0.f3_2
import z0.j2_2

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
                val contentPadding = p1 as g0.h0_2
                val composer = p2 as Composer
                var changed = p3 as Int
                // When the caller left contentPadding's bits at zero, 4 is recorded if it changed
                // and 2 if not. The 19/18 test below reads these bits.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(contentPadding)) 4 else 2
                }
                if ((changed and 19) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier
                    val paddedModifier = androidx.compose.foundation.layout.d_2.d(modifier, contentPadding)
                        .s(androidx.compose.foundation.layout.e_2.c)
                    val colors = composer.consume(w0.d0_2.a_6) as w0.c0_2
                    val rowModifier = androidx.compose.foundation.a_2.a(paddedModifier, colors.f, s1.o0_2.a)
                    // Outer row: cover column on the left, item grid on the right
                    composer.startReplaceableGroup(693286680)
                    val rowMeasurePolicy = g0.n0_2.a(g0.b_2.a, androidx.compose.ui.Alignment.Top, composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val rowCompositeKeyHash = composer.compoundKeyHash
                    val rowCompositionLocalMap = composer.currentCompositionLocalMap
                    val factory = g_2.a_2.b_5
                    val rowMeasureBlocks = h2.s_2.a(rowModifier)
                    if (composer.applier == null) {
                        ac.g_2.D()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = g_2.a_2.e
                    f3_2.a(composer, rowMeasurePolicy, setMeasurePolicy)
                    val setCompositionLocalMap = g_2.a_2.d_4
                    f3_2.a(composer, rowCompositionLocalMap, setCompositionLocalMap)
                    val setCompositeKeyHash = g_2.a_2.f
                    if (composer.inserting || composer.rememberedValue() != rowCompositeKeyHash) {
                        com.google.android.gms.internal.play_billing.r1_2.b(rowCompositeKeyHash, composer, rowCompositeKeyHash, setCompositeKeyHash)
                    }
                    rowMeasureBlocks.g(j2_2(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // This 32 feeds both the column modifier and headerModifier, so changing it
                    // moves the cover column and the header together.
                    val spacing = 32f
                    val columnModifier = androidx.compose.foundation.layout.d_2.e(g0.q0_2.a(), spacing)
                    composer.startReplaceableGroup(-483455358)
                    val columnMeasurePolicy = g0.i_2.a(g0.b_2.c, androidx.compose.ui.Alignment.Bottom, composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    val columnCompositeKeyHash = composer.compoundKeyHash
                    val columnCompositionLocalMap = composer.currentCompositionLocalMap
                    val columnMeasureBlocks = h2.s_2.a(columnModifier)
                    if (composer.applier == null) {
                        ac.g_2.D()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    f3_2.a(composer, columnMeasurePolicy, setMeasurePolicy)
                    f3_2.a(composer, columnCompositionLocalMap, setCompositionLocalMap)
                    if (composer.inserting || composer.rememberedValue() != columnCompositeKeyHash) {
                        com.google.android.gms.internal.play_billing.r1_2.b(columnCompositeKeyHash, composer, columnCompositeKeyHash, setCompositeKeyHash)
                    }
                    com.facebook.appevents.k.f(0, columnMeasureBlocks, j2_2(composer), composer, 2058660585)
                    val fullWidthModifier = androidx.compose.foundation.layout.e_2.b(modifier, 1.0f)
                    if (!(1.0f > 0.0)) {
                        h0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // Weight 1.0 with fill true lets the cover panel take the column space the
                    // header leaves. The guard above rejects a weight of zero or less.
                    val coverModifier = fullWidthModifier.s(LayoutWeightElement(true, 1.0f))
                    val model = context as PublicationDetailsUiState
                    // Without issueInfoItem, the cover panel receives a null url, sponsor and
                    // title.
                    val article = model.issueInfoItem
                    val imageUrl = article?.thumbnailUrl
                    val sponsor = article?.sponsor?.broughtBy
                    val title = article?.countryLanguageTitle
                    composer.startReplaceableGroup(5004770)
                    val onEvent = callback as Function1<*, *>
                    val coverChanged = composer.changed(onEvent)
                    var coverClick = composer.rememberedValue()
                    val emptyValue = androidx.compose.runtime.Composer.Empty
                    // This callback and the header callbacks below all wrap the same onEvent. Each
                    // is rebuilt only when onEvent changed or its slot still holds emptyValue, so
                    // a new onEvent replaces all of them in one pass.
                    if (coverChanged || coverClick == emptyValue) {
                        coverClick = CoverClickCallback(1, onEvent)
                        composer.updateRememberedValue(coverClick)
                    }
                    val onCoverClick = coverClick as () -> Unit
                    composer.endReplaceableGroup()
                    IssueCoverPanelKt.IssueCoverPanel(coverModifier, imageUrl, sponsor, title, onCoverClick, composer, 0, 0)
                    val headerModifier = androidx.compose.foundation.layout.d_2.h(modifier, 0f, spacing, 0f, 0f, 13)
                    // Remembered callbacks for the details header
                    composer.startReplaceableGroup(5004770)
                    val calendarChanged = composer.changed(onEvent)
                    var calendarAction = composer.rememberedValue()
                    if (calendarChanged || calendarAction == emptyValue) {
                        calendarAction = CalendarCallback(3, onEvent)
                        composer.updateRememberedValue(calendarAction)
                    }
                    val onCalendarEvent = calendarAction as (Any?) -> Unit
                    val dateChanged = composer.run { startReplaceableGroup(5004770); changedInstance(onEvent) }
                    var dateAction = composer.rememberedValue()
                    if (dateChanged || dateAction == emptyValue) {
                        dateAction = DateCallback(3, onEvent)
                        composer.updateRememberedValue(dateAction)
                    }
                    val onDateEvent = dateAction as (Any?) -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(1849434622)
                    var itemAction = composer.rememberedValue()
                    // HeaderItemCallback(0) depends on no input, so it is built once and then
                    // always reused.
                    if (itemAction == emptyValue) {
                        itemAction = HeaderItemCallback(0)
                        composer.updateRememberedValue(itemAction)
                    }
                    val onHeaderItem = itemAction as (Any?) -> Unit
                    val headerActionChanged = composer.run { startReplaceableGroup(5004770); changedInstance(onEvent) }
                    var headerAction = composer.rememberedValue()
                    if (headerActionChanged || headerAction == emptyValue) {
                        headerAction = HeaderActionCallback(1, onEvent)
                        composer.updateRememberedValue(headerAction)
                    }
                    val onHeaderAction = headerAction as () -> Unit
                    val headerButtonChanged = composer.run { startReplaceableGroup(5004770); changedInstance(onEvent) }
                    var headerButton = composer.rememberedValue()
                    if (headerButtonChanged || headerButton == emptyValue) {
                        headerButton = HeaderButtonCallback(1, onEvent)
                        composer.updateRememberedValue(headerButton)
                    }
                    val onHeaderButton = headerButton as () -> Unit
                    val secondaryChanged = composer.run { startReplaceableGroup(5004770); changedInstance(onEvent) }
                    var secondaryButton = composer.rememberedValue()
                    if (secondaryChanged || secondaryButton == emptyValue) {
                        secondaryButton = SecondaryButtonCallback(1, onEvent)
                        composer.updateRememberedValue(secondaryButton)
                    }
                    val onSecondaryButton = secondaryButton as () -> Unit
                    val tertiaryChanged = composer.run { startReplaceableGroup(5004770); changedInstance(onEvent) }
                    var tertiaryButton = composer.rememberedValue()
                    if (tertiaryChanged || tertiaryButton == emptyValue) {
                        tertiaryButton = TertiaryButtonCallback(1, onEvent)
                        composer.updateRememberedValue(tertiaryButton)
                    }
                    val onTertiaryButton = tertiaryButton as () -> Unit
                    composer.endReplaceableGroup()
                    // The hardcoded false and true flags never follow model. Only the model fields
                    // passed here track state changes.
                    DetailsHeaderKt.DetailsHeader(
                        headerModifier, onCalendarEvent, onDateEvent, onHeaderItem, onHeaderAction, onHeaderButton,
                        onSecondaryButton, onTertiaryButton, model.publication, model.issueDate, model.isFavorite,
                        model.isFollowing, model.isDownloaded, model.isDownloadEnabled, model.isShareEnabled, false,
                        false, false, model.isPrintEnabled, true, composer, 3078, 805306368, 0
                    )
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    // Single-column grid of items
                    val gridCells = j0.b_2.a_2(1)
                    val gridModifier = androidx.compose.foundation.layout.e_2.k(modifier, 220f)
                    val gridSpacing = 16f
                    val verticalSpacing = g0.b_2.g(gridSpacing)
                    val horizontalSpacing = g0.b_2.g(gridSpacing)
                    val gridPadding = g0.i0_2(gridSpacing, gridSpacing, gridSpacing, gridSpacing)
                    composer.startReplaceableGroup(-1746271574)
                    // `or` runs both checks on every pass. A change to model or to onEvent gives a
                    // new GridItemsLambda, which captures both.
                    val gridChanged = composer.changedInstance(model) or composer.changed(onEvent)
                    var gridItems = composer.rememberedValue()
                    if (gridChanged || gridItems == emptyValue) {
                        gridItems = GridItemsLambda(0, model, onEvent)
                        composer.updateRememberedValue(gridItems)
                    }
                    val gridContent = gridItems as (Any?) -> Unit
                    composer.endReplaceableGroup()
                    j0.i_2.b(gridCells, gridModifier, null, gridPadding, verticalSpacing, horizontalSpacing, null, false, gridContent, composer, 1772592, 404)
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }

            else -> {
                val scope = p1 as r5.c0_2
                val composer = p2 as Composer
                p3 as Int
                // The widget header draws in this order: the logo, the title text, and then the
                // refresh icon.
                j5.z_2.a(j5.a_2(R.drawable.ic_widget_logo), null, 0, null, composer, 48, 28)
                val modifier = j5.p_2.a_2.a
                composer.startReplaceableGroup(1911202489)
                val dimensions = composer.consume(WidgetThemeLocals.dimensions) as WidgetDimensions
                composer.endReplaceableGroup()
                val textModifier = a50.n_2.o(modifier, dimensions.spacing, 0f, 0f, 0f, 14)
                val nodeContext = context as Context
                // The title is read from nodeContext's resources on every pass.
                val title = nodeContext.getString(R.string.topnews_important)
                w5.d_2.a(title, textModifier, WidgetTextStyles.title, 0, composer, 0, 8)
                r5.i0_2.a(scope.a(), composer, 0)
                composer.startReplaceableGroup(5004770)
                val onRefresh = callback as Function0<*>
                val stateChanged = composer.changed(onRefresh)
                var refreshCallback = composer.rememberedValue()
                // RefreshCallback(4, ...) is rebuilt only when onRefresh changed or the slot holds
                // emptyValue. Otherwise the stored instance keeps receiving clicks.
                if (stateChanged || refreshCallback == androidx.compose.runtime.Composer.Empty) {
                    refreshCallback = RefreshCallback(4, onRefresh)
                    composer.updateRememberedValue(refreshCallback)
                }
                val onClick = refreshCallback as () -> Unit
                composer.endReplaceableGroup()
                val clickableModifier = com.google.android.gms.internal.icing.d_2.n(onClick, composer)
                val drawable = j5.a_2(R.drawable.ic_widget_refresh)
                // The tint is resolved against nodeContext on every pass, so the icon follows that
                // context's current colours.
                val tint = WidgetColors.scheme.iconTint.getColor(nodeContext)
                val colorProvider = x5.d_2(tint)
                j5.z_2.a(drawable, clickableModifier, 0, j5.e_2(j5.b0_2(colorProvider)), composer, 32816, 8)
                return Unit
            }
        }
    }
}
