package app.ui.compose

import androidx.compose.runtime.Composer
import app.callbacks3.DispatchingFunction0
import app.ui.compose.PageSelectionAction
import app.callbacks.ForwardingLambda
import app.details.PublicationDetailsUiState
import com.evsanor.pressreader.android.core.analytics.customprofiles.CallbackLambda
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import z0.f3_2
import z0.j2_2

/**
 * Lays out the issue date list for state in a column, then the IssueListSingletons content. Every
 * callback handed down except the visibility one wraps onAction.
 */
class IssueListItem(
    @JvmField val state: PublicationDetailsUiState,
    @JvmField val onAction: (Any?) -> Unit
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val composer = o1 as Composer
        val iIntValue = o2 as Int
        // 17 covers bits 0 and 4. The body is bypassed only when bit 4 of o2 is set, bit 0 is
        // clear and composer.skipping is true.
        if ((iIntValue and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifierH = androidx.compose.foundation.layout.d_2.h(androidx.compose.foundation.layout.e_2.c(androidx.compose.ui.Modifier, 1.0f), 0.0f, 16f, 0.0f, 0.0f, 13)
            val centerHorizontally = androidx.compose.ui.Alignment.Start
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = g0.i_2.a(g0.b_2.c, centerHorizontally, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val nodeFactory = j2.g_2.a_2.b_5
            val materializer = h2.s_2.a(modifierH)
            // Everything below needs composer.applier to be non-null. A null result ends the call
            // here.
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
            f3_2.a(composer, columnPolicy, j2.g_2.a_2.e)
            f3_2.a(composer, localMap, j2.g_2.a_2.d_4)
            val setKeyHash = j2.g_2.a_2.f
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                com.google.android.gms.internal.play_billing.r1_2.b(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
            }
            com.facebook.appevents.k.f(0, materializer, j2_2(composer), composer, 2058660585)
            val issue = state
            val torteNex: p50.b_2<IssueDateInfo> = issue.torteNex
            composer.startReplaceableGroup(5004770)
            val function1 = onAction
            val callbackChanged = composer.changed(function1)
            var objG = composer.rememberedValue()
            val empty = androidx.compose.runtime.Composer.Empty
            // Each onAction wrapper here and below is rebuilt only when onAction changes or its
            // slot holds the empty marker. Otherwise the stored lambda is reused.
            if (callbackChanged || objG == empty) {
                objG = CallbackLambda(1, function1)
                composer.updateRememberedValue(objG)
            }
            val selectCallback = objG as (Any?) -> Unit
            // Each remember below closes the previous group and checks the callback again.
            val forwardChanged = composer.run { startReplaceableGroup(5004770); changedInstance(function1) }
            var objG2 = composer.rememberedValue()
            if (forwardChanged || objG2 == empty) {
                objG2 = ForwardingLambda(1, function1)
                composer.updateRememberedValue(objG2)
            }
            val forwardCallback = objG2 as (Any?) -> Unit
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1849434622)
            var objG3 = composer.rememberedValue()
            // VisibilityLambda captures nothing from onAction, so it is created once and never
            // rebuilt.
            if (objG3 == empty) {
                objG3 = VisibilityLambda(0)
                composer.updateRememberedValue(objG3)
            }
            val visibilityCallback = objG3 as (Any?) -> Unit
            val dispatchChanged = composer.run { startReplaceableGroup(5004770); changedInstance(function1) }
            var objG4 = composer.rememberedValue()
            if (dispatchChanged || objG4 == empty) {
                objG4 = DispatchingFunction0(2, function1)
                composer.updateRememberedValue(objG4)
            }
            val dispatchAction = objG4 as () -> Unit
            val activityChanged = composer.run { startReplaceableGroup(5004770); changedInstance(function1) }
            var objG5 = composer.rememberedValue()
            if (activityChanged || objG5 == empty) {
                objG5 = androidx.activity.f_2(1, function1)
                composer.updateRememberedValue(objG5)
            }
            val activityAction = objG5 as () -> Unit
            val pageChanged = composer.run { startReplaceableGroup(5004770); changedInstance(function1) }
            var objG6 = composer.rememberedValue()
            if (pageChanged || objG6 == empty) {
                objG6 = PageSelectionAction(2, function1)
                composer.updateRememberedValue(objG6)
            }
            val pageSelectionAction = objG6 as () -> Unit
            val switchChanged = composer.run { startReplaceableGroup(5004770); changedInstance(function1) }
            var objG7 = composer.rememberedValue()
            if (switchChanged || objG7 == empty) {
                objG7 = SwitchFunction0(0, function1)
                composer.updateRememberedValue(objG7)
            }
            val switchAction = objG7 as () -> Unit
            composer.endReplaceableGroup()
            // The arguments are positional, so the seven callbacks must stay in the order
            // IssueDateList expects, followed by the dates and the labels from state.
            IssueDateList(null, selectCallback, forwardCallback, visibilityCallback, dispatchAction, activityAction, pageSelectionAction, switchAction, torteNex, issue.selectedIssueDate, issue.hasPrevious, issue.hasNext, issue.previousLabel, issue.nextLabel, issue.monthLabel, false, false, false, issue.isRefreshing, true, composer, 3072, 805306368, 1)
            // The first argument is true only when availableIssues is non-empty.
            androidx.compose.animation.a_2.c(!issue.availableIssues.isEmpty(), null, z.x_2.a(), z.x_2.b(), null, IssueListSingletons.content, composer, 1600518)
            // These closing calls pair with the ones made before the column content and must stay
            // in this order.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
        return Unit
    }
}
