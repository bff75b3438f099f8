package app.functions

import app.article3.CollectionRepository
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Function

/**
 * Map steps; kind 1: a collection created through the command API is added to the repository's
 * cached collection list and passed on.
 */
class DispatchFunction(@JvmField val kind: Int, @JvmField val target: Any) : Function<Any?, Any?> {

    override fun apply(value: Any): Any? = when (kind) {
        1 -> {
            target as CollectionRepository
            CollectionRepository.addCachedCollection(value as Collection)
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
