package app.articlepreview

import app.actions.ArticleActionListener
import android.view.View
import app.article.Article
import app.comments.BookmarkCollectionsAdapter
import catalog3.SearchItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.localstore.SearchSuggestionsAdapter

/**
 * Kind 0 opens an article and kind 1 acts on a bookmark collection. The other kinds (a search
 * suggestion's selection) are built by nothing here (CollectionClickHandlerUnbuilt.kt).
 */
class CollectionClickHandler(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (first as ArticleActionListener).onArticleTextSelected(second as Article, null)
            }
            1 -> {
                (first as BookmarkCollectionsAdapter.CollectionViewHolder).onCollectionAction(second as Collection)
            }
        }
    }
}
