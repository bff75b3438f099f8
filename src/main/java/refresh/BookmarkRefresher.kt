package refresh

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import io.reactivex.functions.Consumer

/**
 * The collections an article is saved in, as fetched for a tools row: their ids become the
 * article's selected ids and the row redraws its bookmark icon.
 */
class BookmarkRefresher(val kind: Int, val block: ArticleToolsBlock) : Consumer<Any?> {
    override fun accept(collectionIds: Any?) {
        (collectionIds as? Collection<*>)?.let { block.article.selectedIds.addAll(it) }
        block.updateBookmarkState()
    }
}
