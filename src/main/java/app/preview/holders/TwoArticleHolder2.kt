/*
 * Binds the first two items of a group into the article1 and article2 slots, using the helper's
 * default binding. Unlike ArticleListHolder, it hides no slot and never checks the list size.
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

class TwoArticleHolder2(view: View) : ParallaxViewHolder<DisplayItem>(view) {

	override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, theme: ArticleTheme?, articlePreviewLayoutManager : PickerSizing, mode: FeedSource) {
		model as GroupItem
		val defaultIndex = 0
		itemView.findViewById<ViewGroup>(R.id.article1)?.let {
			with(ArticleViewHelper) {
                // With with(ArticleViewHelper), bindArticleWithDefaults is called on the helper
                // object.
                bindArticleWithDefaults(listener, it, model.items[defaultIndex].article, model.items[defaultIndex].config)
			}
		}
		itemView.findViewById<ViewGroup>(R.id.article2)?.let {
			with(ArticleViewHelper) {
                // items[1] is read with no size check, so a group shown here needs at least two
                // items, or an IndexOutOfBoundsException is thrown.
                bindArticleWithDefaults(listener, it, model.items[defaultIndex+1].article, model.items[defaultIndex+1].config)
			}
		}
	}

	override fun bind() {
	}

}
