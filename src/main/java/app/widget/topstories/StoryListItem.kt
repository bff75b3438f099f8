/*
 * Composes one row of the lazy story list by index, handing the article at that index to the
 * viewModel's TopStoryRowItem.
 */
package app.widget.topstories

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.padding

import app.article.Article

import design.LocalSpacing

class StoryListItem(
    val items: List<Article>,
    val viewModel: TopStoriesWidget
) {
    @Composable
    operator fun invoke(value: Int) {
        val lastIndex: Int = items.lastIndex
        var modifier: GlanceModifier = GlanceModifier

        // The last item gets extra bottom spacing
        if (value == lastIndex) {
            modifier = modifier.padding(bottom = LocalSpacing.current.itemSpacing)
        }
        // The index must be below items.size; ActionHandler registers exactly items.size items.
        viewModel.TopStoryRowItem(modifier, items[value])
    }
}
