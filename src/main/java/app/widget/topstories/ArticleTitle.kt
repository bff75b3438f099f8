/*
 * Composes one story entry in a column: first the widget's StoryImage for the article, then text
 * taken from titleInfo(true).articleId, styled as the title in the primary text color.
 */
package app.widget.topstories

import androidx.compose.runtime.Composer

import app.article.Article

import widgetlayout.ColumnContentScope
import widgettext.TextStyles
import widgettext.WidgetText
import widgetui.WidgetModifier

class ArticleTitle(
    val viewModel: TopStoriesWidget,
    val article: Article
) : (ColumnContentScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnContentScope, composer: Composer, flags: Int
    ) {
        viewModel.StoryImage(article, composer, 0)
        val baseSize = WidgetModifier.Companion
        val articleId = article.titleInfo(true).articleId
        val solid = TextStyles.copy(WidgetTextStyles.title, WidgetColors.textPrimary, null, 126)
        // A null articleId is shown as empty text rather than skipped.
        WidgetText.text(articleId ?: "", baseSize, solid, 3, composer, 3120, 0)
    }
}
