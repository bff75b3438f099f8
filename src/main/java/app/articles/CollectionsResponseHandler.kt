/*
 * Handles the server's collections reply for one article. It copies the returned ids onto the
 * article, reloads the article's collections synchronously and then settles selectedIds and
 * legacyTitle. Finally it publishes the article to the connection state and posts an ArticleEvent.
 */
package app.articles

import app.article.Article
import app.article3.CollectionRepository
import app.bus.EventBus
import app.di5.AppContainer
import app.events.ArticleEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement

class CollectionsResponseHandler(
    private val article: Article,
    private val favoriteCollection: Collection,
    private val sectionsProvider: CollectionRepository,
    private val pressReaderService: Service
) : Function1<Any?, Unit> {

    @Suppress("DEPRECATION")
    override fun invoke(p1: Any?) {
        val collections = (p1 as JsonElement).asJsonObject.getAsJsonArray("collections")
        // The set starts empty when the article already has selected ids and holds only the
        // favorite collection otherwise. blockingAwait holds the calling thread until the load
        // finishes, so the emptiness check below runs only after it.
        LinkedHashSet<Collection?>().apply {
            article.setIdsFromJson(collections)
            if (article.hasSelectedIds()) {
                clear()
            } else {
                add(favoriteCollection)
            }
            CollectionRepository.loadArticleCollections(pressReaderService, article, this)
                .blockingAwait()

            if (isEmpty()) {
                article.selectedIds.clear()
                article.legacyTitle = null
            } else {
                article.selectedIds.add(favoriteCollection.key)
            }
        }
        AppContainer.getInstance().connectionState.update(article)
        EventBus.EventBus.post(ArticleEvent(article))
    }
}
