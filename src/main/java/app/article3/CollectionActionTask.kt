package app.article3

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import java.util.concurrent.Callable

/**
 * The offline path of deleting a collection: removes it from the cached collection list kept by [source]'s
 * cache file, and yields the list left.
 */
class CollectionActionTask(private val source: CollectionRepository, private val collection: Collection) :
    Callable<JsonElement> {
    override fun call(): JsonElement = CollectionRepository.removeCachedCollection(collection)
}
