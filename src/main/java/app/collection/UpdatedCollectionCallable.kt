package app.collection

import app.article3.NamedFlagWriter
import app.article3.CollectionRepository
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.util.concurrent.Callable

/**
 * The collection with its new name and visibility, also written into its entry of the cached
 * collection list (the repository's cache is what the dialog reads while offline).
 */
class UpdatedCollectionCallable(
    private val api: CollectionRepository,
    private val collection: Collection,
    private val name: String,
    private val isPublic: Boolean
) : Callable<Any?> {

    override fun call(): Any? {
        collection.title = name
        collection.selected = isPublic
        return CollectionRepository.updateCachedCollection(collection, NamedFlagWriter(name, isPublic))
    }
}
