package app.ui.compose

import android.widget.TextView
import androidx.compose.runtime.Composer
import app.details.PublicationDetailsUiState
import publications.ui.PublicationDetailsFragment
import app.text.TextViewBinder
import app.theme.PressReaderColors
import app.theme.TypographyDefaults
import app.widget.topstories.ProviderContentLambda
import app.widget.topstories.TopStoriesLocals
import app.widget.topstories.TopStoriesWidget
import com.evsanor.pressreader.android.core.catalog.Publication2
import issue.model.IssueInfoItem
import masthead.model.MastheadItem
import z0.f3_2
import z0.j2_2

// Shared lambda body; `kind` selects which captured content is rendered or updated.
class IssueContentLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Each kind casts receiver and argument to its own types, so a mismatched pair throws
     * ClassCastException at the cast. Any kind other than 0, 1 or 2 falls through to the
     * status-text branch.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = o as Composer
                // The body is bypassed only when the low two bits of o1 equal 2 (bit 1 set, bit 0
                // clear) and composer.skipping returns true. Otherwise it always runs.
                if (((o1 as Int) and 3) == 2 && composer.skipping) {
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
                    // Everything below needs composer.applier to be non-null. A null result ends the
                    // call here.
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
                    val publicationDetailsUiState = receiver as PublicationDetailsUiState
                    val issueInfoItem: IssueInfoItem? = publicationDetailsUiState.issueInfo
                    // A null issueInfo gives a null title, subtitle and headline instead of
                    // failing. A non-null one must hold a MastheadItem in details.third, or the
                    // cast throws.
                    val title = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).title else null
                    val subtitle = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).subtitle else null
                    val headline = if (issueInfoItem != null) issueInfoItem.details.second as String? else null
                    IssueHeader(androidx.compose.foundation.layout.e_2.b(companion, 1.0f), title, subtitle, headline, composer, 6)
                    if (publicationDetailsUiState.showActionButton) {
                        // Each branch makes one composer.f call with its own key, so the closing
                        // calls after the if/else see the same count either way.
                        composer.startReplaceableGroup(-1006275222)
                        val buttonModifier = androidx.compose.foundation.layout.d_2.h(boxScope.a(companion, androidx.compose.ui.Alignment.CenterEnd), 0.0f, 0.0f, 16f, 0.0f, 11)
                        composer.startReplaceableGroup(5004770)
                        @Suppress("UNCHECKED_CAST")
                        val function1 = argument as (Any?) -> Unit
                        val callbackChanged = composer.changed(function1)
                        var remembered = composer.rememberedValue()
                        // The click lambda is rebuilt only when the captured callback changes or
                        // the slot holds androidx.compose.runtime.Composer.Empty. Otherwise the stored instance is reused and
                        // IssueActionButton gets the same onClick.
                        if (callbackChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                            remembered = ActionClickLambda(0, function1)
                            composer.updateRememberedValue(remembered)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onClick = remembered as () -> Unit
                        composer.endReplaceableGroup()
                        IssueActionButton(buttonModifier, publicationDetailsUiState.actionButtonState, onClick, composer, 0)
                    } else {
                        composer.startReplaceableGroup(-1009485117)
                    }
                    // These five calls pair with the ones made before the box content and must
                    // stay in this order.
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                return Unit
            }
            1 -> {
                val composer2 = o as Composer
                if (((o1 as Int) and 3) == 2 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val pressReaderColors = receiver as PressReaderColors
                    // darkTheme chooses between d0_2.b and d0_2.e. Both get the same nine colors
                    // from pressReaderColors and the same trailing constant.
                    val colorScheme: w0.c0_2 = if (pressReaderColors.darkTheme) w0.d0_2.b(pressReaderColors.primary, pressReaderColors.onPrimary, pressReaderColors.secondary, pressReaderColors.onSecondary, pressReaderColors.background, pressReaderColors.onBackground, pressReaderColors.surface, pressReaderColors.onSurface, pressReaderColors.error, -4317284) else w0.d0_2.e(pressReaderColors.primary, pressReaderColors.onPrimary, pressReaderColors.secondary, pressReaderColors.onSecondary, pressReaderColors.background, pressReaderColors.onBackground, pressReaderColors.surface, pressReaderColors.onSurface, pressReaderColors.error, -4317284)
                    w0.a1_2.a(colorScheme, null, TypographyDefaults.typography, argument as androidx.compose.runtime.internal.ComposableLambda, composer2, 384)
                }
                return Unit
            }
            2 -> {
                val composer3 = o as Composer
                if (((o1 as Int) and 3) == 2 && composer3.skipping) {
                    composer3.skipToGroupEnd()
                } else {
                    // The widget and the argument are captured in ProviderContentLambda, which is
                    // composed under TopStoriesLocals.providedValue.
                    ac.g_2.k(TopStoriesLocals.providedValue, androidx.compose.runtime.internal.composableLambda(composer3, -520686009, true, ProviderContentLambda(0, receiver as TopStoriesWidget, argument as kotlinx.coroutines.flow.StateFlow<*>)), composer3, 48)
                }
                return Unit
            }
            else -> {
                val text = o as String?
                val statusView: TextView? = (receiver as PublicationDetailsFragment).statusView
                // A null statusView makes this a no-op. A null text is still passed through to
                // applyText.
                if (statusView != null) {
                    TextViewBinder.applyText(statusView, text, (argument as Publication2).textOptions)
                }
                return Unit
            }
        }
    }
}
