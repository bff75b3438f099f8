/*
 * Composes the upper part of the stories column: a full-width row built by HeaderRow with onBack
 * as its click callback, a weighted spacer, and, when a story is present, a column showing that
 * story through ArticleColumnContent. Both content lambdas pass through ComposableLambdas.remember
 * under fixed keys.
 */
package app.widget.topstories

import androidx.compose.runtime.Composer

import app.ui.compose.ArticleColumnContent

import app.article.Article

import app.compose.lambda.ComposableLambdas

import widgetlayout.ColumnContentScope
import widgetlayout.Columns
import widgetlayout.Rows
import widgetlayout.Sizing
import widgetlayout.Spacers
import widgetui.WidgetModifier

class StoriesHeader(
    val story: Article?,
    val onBack: () -> Unit,
    val viewModel: TopStoriesWidget
) : (ColumnContentScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnContentScope, composer: Composer, flags: Int
    ) {
        val modifier: WidgetModifier =
            Sizing.fillMaxWidth(WidgetModifier.Companion)

        val composeFrame = ComposableLambdas.remember(
            -2126426304,
            composer,
            HeaderRow(onBack)
        )

        Rows.row(
            modifier,
            0,
            1,
            composeFrame,
            composer,
            3072,
            2
        )
        // The spacer takes the column's default weight, so it absorbs the free height between the
        // header row and the story.
        Spacers.spacer(scope.defaultWeight(), composer, 0)
        val storyView = story
        // Both branches open a replaceable group with different keys, so the composer keeps the
        // story and no-story layouts apart when story switches between null and non-null.
        if (storyView != null) {
            composer.startReplaceableGroup(125424400)
            val articleComposeFrame = ComposableLambdas.remember(
                -423780739,
                composer,
                ArticleColumnContent(1, viewModel, storyView)
            )

            Columns.column(
                null,
                0,
                0,
                articleComposeFrame,
                composer,
                3072,
                7
            )
            composer.endReplaceableGroup()
            return
        }
        composer.startReplaceableGroup(125424399)
        composer.endReplaceableGroup()
    }
}
