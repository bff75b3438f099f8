package app.article3

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import java.util.concurrent.Callable

/**
 * The offline delete of a collection (CollectionBookmarkDialog): drops it from the repository's
 * cached list and gives the list left, as the server's delete gives its reply.
 */
class CollectionActionTask(val source: CollectionRepository, val collection: Collection) : Callable<JsonElement> {
    override fun call(): JsonElement = CollectionRepository.removeCachedCollection(collection)
}
