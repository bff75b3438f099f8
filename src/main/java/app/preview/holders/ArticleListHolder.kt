/*
 * Shows the first two items of a group in the two fixed article slots, article1 and article2. A
 * slot is bound and made visible only when the group has an item for it. Slots past the end of the
 * list are set INVISIBLE, so the row keeps its height.
 */
package app.preview.holders

import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articlepreview.ArticleViewHelper
import app.articlepreview.ParallaxViewHolder
import app.feed.item.DisplayItem
import app.feed.item.GroupItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class ArticleListHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

	override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, theme: ArticleTheme?, articlePreviewLayoutManager : PickerSizing, mode: FeedSource) {
		// The cast throws ClassCastException for any other DisplayItem; after it, model is
		// smart-cast to GroupItem.
		model as GroupItem
		val defaultIndex = 0
		listOf(R.id.article1, R.id.article2).let { views ->
			for (i in views.indices) {
				itemView.findViewById<ViewGroup>(views[i])?.let {
					// For a group with one item, slot 0 gets true and slot 1 gets false, so
					// article2 is hidden.
					var isLeftAlign = (model.items.size > defaultIndex + i)
					if (isLeftAlign) {
                        ArticleViewHelper.bindArticleToGroup(listener, it, model.items[defaultIndex + i].article, 5, model.items[defaultIndex+i].config)
					}
					// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
					it.visibility = if (isLeftAlign)  ViewGroup.VISIBLE else ViewGroup.INVISIBLE
				}
			}
		}
	}

	override fun bind() {
	}


}
