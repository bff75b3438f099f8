package app.ui.compose

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import app.catalog2.CatalogUiLambda
import app.details.PublicationDetailsUiState
import app.issue.IssueClickCallback
import j2.g_2
import z0.f3_2
import z0.j2_2

/**
 * Lays out the issue cover beside a grid of catalog items for one details state. onItemClick feeds
 * both the cover click and every grid item, so a new onItemClick rebuilds both remembered
 * callbacks.
 */
class TopNewsContentLambda(
    @JvmField val model: PublicationDetailsUiState,
    @JvmField val onItemClick: Function1<*, *>
) : Function3<g0.h0_2, Composer, Int, Unit> {

    override fun invoke(contentPadding: g0.h0_2, composer: Composer, changed: Int) {
        var changed = changed
        // When the caller left contentPadding's bits at zero, 4 is recorded if composer.K reports
        // it changed and 2 if not. The 19/18 test below reads these bits.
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
            val rowModifier = androidx.compose.foundation.a_2.a(
                paddedModifier,
                colors.f,
                s1.o0_2.a
            )
            // Row holding the issue cover box
            composer.startReplaceableGroup(693286680)
            val rowMeasurePolicy = g0.n0_2.a(g0.b_2.a, androidx.compose.ui.Alignment.Top, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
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
            f3_2.a(composer, currentCompositionLocalMap, setCompositionLocalMap)
            val setCompositeKeyHash = g_2.a_2.f
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                com.google.android.gms.internal.play_billing.r1_2.b(currentCompositeKeyHash, composer, currentCompositeKeyHash, setCompositeKeyHash)
            }
            com.facebook.appevents.k.f(0, rowMeasureBlocks, j2_2(composer), composer, 2058660585)
            // Weighted box centred inside the row
            val contentAlignment = androidx.compose.ui.Alignment.Center
            if (!(1.0f > 0.0)) {
                h0.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1.0 with fill true gives the cover box all the row width left over. The guard
            // above rejects a weight of zero or less.
            val boxModifier = androidx.compose.foundation.layout.d_2.e(LayoutWeightElement(true, 1.0f), 32f)
            composer.startReplaceableGroup(733328855)
            val boxMeasurePolicy = g0.g_2.e(contentAlignment, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val boxCompositeKeyHash = composer.compoundKeyHash
            val boxCompositionLocalMap = composer.currentCompositionLocalMap
            val boxMeasureBlocks = h2.s_2.a(boxModifier)
            if (composer.applier == null) {
                ac.g_2.D()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            f3_2.a(composer, boxMeasurePolicy, setMeasurePolicy)
            f3_2.a(composer, boxCompositionLocalMap, setCompositionLocalMap)
            if (composer.inserting || composer.rememberedValue() != boxCompositeKeyHash) {
                com.google.android.gms.internal.play_billing.r1_2.b(boxCompositeKeyHash, composer, boxCompositeKeyHash, setCompositeKeyHash)
            }
            com.facebook.appevents.k.f(0, boxMeasureBlocks, j2_2(composer), composer, 2058660585)
            // With no issueInfoItem, the url, sponsor and title all reach IssueCover as null.
            val article = model.issueInfoItem
            val imageUrl = article?.thumbnailUrl
            val sponsor = article?.sponsor?.broughtBy
            val title = article?.countryLanguageTitle
            composer.startReplaceableGroup(5004770)
            val issueClickAction = onItemClick
            val issueClicked = composer.changed(issueClickAction)
            var prevValue = composer.rememberedValue()
            val emptyValue = androidx.compose.runtime.Composer.Empty
            // The click wrapper is built again only when onItemClick changed or the slot still
            // holds emptyValue. Otherwise the stored instance is reused.
            if (issueClicked || prevValue == emptyValue) {
                prevValue = IssueClickCallback(1, issueClickAction)
                composer.updateRememberedValue(prevValue)
            }
            val onIssueClick = prevValue as () -> Unit
            composer.endReplaceableGroup()
            IssueCoverKt.IssueCover(imageUrl, sponsor, title, onIssueClick, composer, 6)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // Two-column grid of catalog items
            val gridCells = j0.b_2.a_2(2)
            val spacing = 16f
            val innerModifier = androidx.compose.foundation.layout.d_2.g(androidx.compose.foundation.layout.e_2.k(modifier, 440f), spacing, 0f, 2)
            val innerSpacing = g0.b_2.g(spacing)
            val horizontalSpacing = g0.b_2.g(spacing)
            val cardPadding = g0.i0_2(spacing, spacing, spacing, spacing)
            composer.startReplaceableGroup(-1633490746)
            // `or` evaluates both composer.changedInstance(model) and composer.changed(...) on every pass, whereas
            // `||` would skip the second call whenever model changed.
            val quoteChanged = composer.changedInstance(model) or composer.changed(issueClickAction)
            var prevClick = composer.rememberedValue()
            if (quoteChanged || prevClick == emptyValue) {
                // The lambda captures both model and onItemClick, so a change to either gives a
                // new grid content lambda.
                prevClick = CatalogUiLambda(1, model, issueClickAction)
                composer.updateRememberedValue(prevClick)
            }
            val gridContent = prevClick as (Any?) -> Unit
            composer.endReplaceableGroup()
            j0.i_2.b(gridCells, innerModifier, null, cardPadding, innerSpacing, horizontalSpacing, null, false, gridContent, composer, 1772592, 404)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    }
}
