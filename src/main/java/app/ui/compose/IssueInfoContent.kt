package app.ui.compose

import androidx.compose.runtime.Composer
import app.details.PublicationDetailsUiState
import app.handlers.CallbackAction
import issue.model.IssueInfoItem
import masthead.model.MastheadItem
import z0.f3_2
import z0.j2_2

/**
 * Box holding IssueHeader and, when showActionButton is set, IssueActionButton. IssueContentLambda
 * kind 0 builds the same layout but wraps the callback in ActionClickLambda instead of
 * CallbackAction(3, ...).
 */
class IssueInfoContent(
    @JvmField val state: PublicationDetailsUiState,
    @JvmField val onAction: (Any?) -> Unit
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as Composer
        val iIntValue = o1 as Int
        // The body is bypassed only when the low two bits of o1 equal 2 and composer.skipping returns
        // true.
        if ((iIntValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = androidx.compose.ui.Modifier
            val fillMaxSizeModifier = androidx.compose.foundation.layout.e_2.c(companion, 1.0f)
            composer.startReplaceableGroup(733328855)
            val boxPolicy = g0.g_2.e(androidx.compose.ui.Alignment.TopStart, false, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = j2.g_2.a_2.b_5
            val materializer = h2.s_2.a(fillMaxSizeModifier)
            if (composer.applier == null) {
                ac.g_2.D()
                throw null
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            f3_2.a(composer, boxPolicy, j2.g_2.a_2.e)
            f3_2.a(composer, localMap, j2.g_2.a_2.d_4)
            val setKeyHash = j2.g_2.a_2.f
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                com.google.android.gms.internal.play_billing.r1_2.b(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
            }
            com.facebook.appevents.k.f(0, materializer, j2_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val issue = state
            val issueInfoItem: IssueInfoItem? = issue.issueInfo
            // A null issueInfo gives a null title, subtitle and headline. A non-null one must hold
            // a MastheadItem in details.third, or the cast throws.
            val title = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).title else null
            val subtitle = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).subtitle else null
            val headline = if (issueInfoItem != null) issueInfoItem.details.second as String? else null
            IssueHeader(androidx.compose.foundation.layout.e_2.b(companion, 1.0f), title, subtitle, headline, composer, 6)
            if (issue.showActionButton) {
                composer.startReplaceableGroup(1340290072)
                val modifierH = androidx.compose.foundation.layout.d_2.h(boxScope.a(companion, androidx.compose.ui.Alignment.CenterEnd), 0.0f, 0.0f, 16f, 0.0f, 11)
                composer.startReplaceableGroup(5004770)
                val function1 = onAction
                val callbackChanged = composer.changed(function1)
                var objG = composer.rememberedValue()
                // CallbackAction is rebuilt only when onAction changes or the slot holds
                // androidx.compose.runtime.Composer.Empty, so IssueActionButton otherwise keeps the same onClick.
                if (callbackChanged || objG == androidx.compose.runtime.Composer.Empty) {
                    objG = CallbackAction(3, function1)
                    composer.updateRememberedValue(objG)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = objG as () -> Unit
                composer.endReplaceableGroup()
                IssueActionButton(modifierH, issue.actionButtonState, onClick, composer, 0)
            } else {
                composer.startReplaceableGroup(1337032561)
            }
            // These five calls pair with the ones made before the box content and must stay in
            // this order.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
        return Unit
    }
}
