package app.widget.topstories

import android.content.Context

import androidx.compose.runtime.Composer

import app.di5.AppContainer
import app.ui.compose.TopNewsRowContent

import app.article.Article

import com.evsanor.pressreader.android.R

import app.compose.lambda.ComposableLambdas

import textui.TextRowContent

import widgetaction.ActionModifier
import widgetlayout.Boxes
import widgetlayout.ColumnContentScope
import widgetlayout.Rows
import widgetlayout.Sizing
import widgetlayout.WidgetAlignment
import widgetui.WidgetModifier

class TopStoriesContent(
    val context: Context,
    val viewModel: TopStoriesWidget,
    val onMoreClick: () -> Unit,
    val stories: List<Article>
) : (ColumnContentScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnContentScope, composer: Composer, flags: Int
    ) {
        val weightAction: WidgetModifier =
            Sizing.fillMaxWidth(WidgetModifier.Companion)
        if (AppContainer.instance().config().widget.openAppOnTap) {
            val actionC = viewModel.deeplinkAction(context, "")
            weightAction.then(
                ActionModifier(actionC)
            )
        }
        // The header row holds the more-click handler; TopNewsRowContent receives onMoreClick and
        // the context.
        Rows.row(
            weightAction,
            0,
            1,
            ComposableLambdas.remember(
                -1447864289,
                composer,
                TopNewsRowContent(1, onMoreClick, context)
            ),
            composer,
            3072,
            2
        )
        // defaultWeight lets the stories box take the height left between the header and the
        // footer.
        Boxes.box(
            scope.defaultWeight(),
            WidgetAlignment.CenterStart,
            ComposableLambdas.remember(1644634649, composer, StoriesBoxContent(stories, viewModel)),
            composer,
            384,
            0
        )
        val more = context.getString(R.string.more_top_stories)

        val modifier = Sizing.fillMaxWidth(WidgetModifier.Companion)
        // The footer always gets the deeplink action, whatever the openAppOnTap setting is.
        val actionC = viewModel.deeplinkAction(context, "")
        val footerModifier = modifier.then(ActionModifier(actionC))
        Rows.row(
            footerModifier,
            1,
            2,
            ComposableLambdas.remember(
                -1587846314,
                composer,
                TextRowContent(1, more, context)
            ),
            composer,
            3072,
            0
        )
    }
}
