/*
 * Turns captured values into Compose content through one Function2 whose kind field picks the
 * branch. Kinds 0, 1 and 2 run composable bodies and read the first argument as the Composer and
 * the second as the Int flags. Kind 0 draws the issue header and an optional action button, kind 1
 * wraps themed content in a MaterialTheme, and kind 2 wraps top-stories content in a
 * CompositionLocalProvider. Every other kind writes text into a status TextView. receiver and
 * argument are cast per kind, so a mismatched pair throws ClassCastException when invoked.
 */
package app.ui.compose

import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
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

// Shared lambda body; `kind` selects which captured content is rendered or updated.
@Composable
private fun IssueContent(publicationDetailsUiState: PublicationDetailsUiState, argument: Any?) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // A null issueInfo leaves title, subtitle and headline all null, and the header is still
        // drawn with them; otherwise details.third must be a MastheadItem and details.second a
        // String or null, or the casts throw.
        val issueInfoItem: IssueInfoItem? = publicationDetailsUiState.issueInfo
        val title = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).title else null
        val subtitle = if (issueInfoItem != null) (issueInfoItem.details.third as MastheadItem).subtitle else null
        val headline = if (issueInfoItem != null) issueInfoItem.details.second as String? else null
        IssueHeader(Modifier.fillMaxWidth(), title, subtitle, headline)
        // argument is cast to a one-value callback only when showActionButton is set; with the
        // flag off it is never read.
        if (publicationDetailsUiState.showActionButton) {
            @Suppress("UNCHECKED_CAST")
            val function1 = argument as (Any?) -> Unit
            // The click lambda is rebuilt only when the captured callback changes. Otherwise the
            // stored instance is reused and IssueActionButton gets the same onClick.
            @Suppress("UNCHECKED_CAST")
            val onClick = remember(function1) { ActionClickLambda(0, function1) } as () -> Unit
            // The button sits at the centre-end of the box with 16dp end padding and is drawn over
            // the header that starts at the top-start corner.
            IssueActionButton(
                Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
                publicationDetailsUiState.actionButtonState,
                onClick,
            )
        }
    }
}

class IssueContentLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * For kinds 0 to 2 a new composable lambda is made on each call and run at once; the cast to
     * Function2 of Composer and Int lets a plain call drive it, so o must be a Composer and o1 an
     * Int.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        when (kind) {
            0 -> {
                val content: @Composable () -> Unit = { IssueContent(receiver as PublicationDetailsUiState, argument) }
                @Suppress("UNCHECKED_CAST")
                (content as Function2<Composer, Int, Unit>).invoke(o as Composer, o1 as Int)
                return Unit
            }
            1 -> {
                val pressReaderColors = receiver as PressReaderColors
                @Suppress("UNCHECKED_CAST")
                val themed = argument as Function2<Composer, Int, Unit>
                // Only the nine listed roles come from pressReaderColors, and every other role
                // keeps the default of darkColorScheme or lightColorScheme. Each stored value goes
                // through toULong into the Color constructor, which reads it as Compose's packed
                // color value.
                val content: @Composable () -> Unit = {
                    // isLight chooses between the light and the dark scheme. Both get the same nine
                    // colors from pressReaderColors.
                    val colorScheme = if (!pressReaderColors.isLight) darkColorScheme(
                        primary = Color(pressReaderColors.colorPrimary.toULong()),
                        onPrimary = Color(pressReaderColors.colorOnPrimary.toULong()),
                        secondary = Color(pressReaderColors.colorSecondary.toULong()),
                        onSecondary = Color(pressReaderColors.colorOnSecondary.toULong()),
                        background = Color(pressReaderColors.colorBackground.toULong()),
                        onBackground = Color(pressReaderColors.colorOnBackground.toULong()),
                        surface = Color(pressReaderColors.colorSurface.toULong()),
                        onSurface = Color(pressReaderColors.colorOnSurface.toULong()),
                        error = Color(pressReaderColors.colorError.toULong()),
                    ) else lightColorScheme(
                        primary = Color(pressReaderColors.colorPrimary.toULong()),
                        onPrimary = Color(pressReaderColors.colorOnPrimary.toULong()),
                        secondary = Color(pressReaderColors.colorSecondary.toULong()),
                        onSecondary = Color(pressReaderColors.colorOnSecondary.toULong()),
                        background = Color(pressReaderColors.colorBackground.toULong()),
                        onBackground = Color(pressReaderColors.colorOnBackground.toULong()),
                        surface = Color(pressReaderColors.colorSurface.toULong()),
                        onSurface = Color(pressReaderColors.colorOnSurface.toULong()),
                        error = Color(pressReaderColors.colorError.toULong()),
                    )
                    MaterialTheme(colorScheme = colorScheme, typography = TypographyDefaults.typography) {
                        // argument must already be a composable body that takes a Composer and
                        // flags; it runs with the composer active inside MaterialTheme and 0 as
                        // flags.
                        themed.invoke(currentComposer, 0)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                (content as Function2<Composer, Int, Unit>).invoke(o as Composer, o1 as Int)
                return Unit
            }
            2 -> {
                // The provider content is built from the widget in receiver and the StateFlow in
                // argument on every invoke and is not remembered, so each call gets a fresh
                // instance.
                @Suppress("UNCHECKED_CAST")
                val provided = ProviderContentLambda(0, receiver as TopStoriesWidget, argument as kotlinx.coroutines.flow.StateFlow<*>) as Function2<Composer, Int, Any?>
                val content: @Composable () -> Unit = {
                    CompositionLocalProvider(TopStoriesLocals.providedValue) {
                        provided.invoke(currentComposer, 0)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                (content as Function2<Composer, Int, Unit>).invoke(o as Composer, o1 as Int)
                return Unit
            }
            else -> {
                // Any kind other than 0, 1 and 2 lands here, for example kind 3: o is the text and
                // may be null, o1 is ignored, and receiver must be a PublicationDetailsFragment.
                val text = o as String?
                val statusView: TextView? = (receiver as PublicationDetailsFragment).statusView
                // A null statusView makes this branch a no-op, and argument is then never cast to
                // Publication2.
                if (statusView != null) {
                    TextViewBinder.applyText(statusView, text, (argument as Publication2).textOptions)
                }
                return Unit
            }
        }
    }
}
