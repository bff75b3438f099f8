/*
 * Fills a Glance lazy list with story rows: kind 0 casts the value to a LazyListScope, owner to
 * the article list and extra to the widget, then adds one item per article that StoryListItem
 * draws; any other kind does nothing and returns Unit.
 */
package app.widget.topstories

import app.article.Article

import androidx.glance.appwidget.lazy.LazyListScope

// Shared callback; kind selects which of the handled cases runs.
class ActionHandler(
    val kind: Int,
    val owner: Any?,
    val extra: Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val story = value as LazyListScope
                val owner = owner as List<Article>
                val size = owner.size
                val ownerStoryListItem = StoryListItem(
                    owner,
                    extra as TopStoriesWidget
                )
                story.items(size) { index -> ownerStoryListItem(index) }
                return Unit
            }
            else -> return Unit
        }
    }
}
