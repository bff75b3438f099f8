package bookmarks

import app.events.ArticleEvent
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import io.reactivex.functions.Consumer

/**
 * An article event for the article of a tools row (the row's filter lets only those through):
 * the row takes the event's article and redraws its bookmark icon.
 */
class BookmarkEventHandler(val kind: Int, val block: ArticleToolsBlock) : Consumer<ArticleEvent> {
    override fun accept(event: ArticleEvent) {
        block.article = event.article
        block.updateBookmarkState()
    }
}
