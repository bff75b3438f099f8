package app.widget.topstories

import androidx.compose.runtime.Composer

import app.article.Article

import widgetspacing.Paddings
import widgettheme.WidgetThemeLocals
import widgetui.WidgetModifier

class StoryListItem(
    val items: List<Article>,
    val viewModel: TopStoriesWidget
) : (Any?, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: Any?,
        value: Int,
        composer: Composer,
        flags: Int
    ) {
        // For an empty list lastIndex is -1, so no valid position matches it.
        val lastIndex: Int = items.lastIndex
        var modifier: WidgetModifier = WidgetModifier.Companion

        // The last item gets extra bottom spacing
        if (value == lastIndex) {
            // The two branches use different group keys, so moving the last item does not reuse
            // the other branch's slots.
            composer.startReplaceableGroup(-1714612943)
            composer.startReplaceableGroup(1911202489)
            val first = composer.consume(WidgetThemeLocals.dimensions)
            composer.endReplaceableGroup()
            modifier = Paddings.sides(modifier, 0f, 0f, 0f, first.itemSpacing, 7)
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-1714465693)
            composer.endReplaceableGroup()
        }
        // value must lie in 0 until items.size; the lazy list is given exactly items.size entries.
        viewModel.StoryItem(modifier, items[value], composer, 0)
    }
}
