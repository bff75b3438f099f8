package app.article3

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import java.util.concurrent.Callable

/**
 * The offline delete of a collection (the collections dialog while not connected): drops it from
 * the cached collection list and returns the list left, as the online delete returns the reply.
 */
class CollectionActionTask(
    @JvmField val source: CollectionRepository?,
    @JvmField val collection: Collection
) : Callable<JsonElement> {

    override fun call(): JsonElement = CollectionRepository.removeCachedCollection(collection)
}
