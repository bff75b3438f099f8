package app.actions

import app.collection.CollectionLoader
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Consumer

/**
 * A value handed on to the object that waits for it; [kind] says what [target] is.
 * 2: the bookmark-collection dialog's loader: the collection just saved (a Collection, or the REST
 * answer's JSON object with its id) is among the selected ones when the dialog's list reloads.
 */
class DispatchConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            2 -> {
                val loader = target as CollectionLoader
                // The command path gives the Collection, the REST path the server's answer for it.
                val key = when (value) {
                    is Collection -> value.key
                    is com.google.gson.JsonObject -> value.get("id")?.takeIf { !it.isJsonNull }?.asString
                    else -> null
                }
                if (key != null) {
                    val selected = loader.selectedIds as java.util.HashSet<Any?>? ?: java.util.HashSet<Any?>().also { loader.selectedIds = it }
                    selected.add(key)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
