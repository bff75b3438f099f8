package app.collection

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * The answer of a CreateCollection command (its "id") turned into the new collection, with the
 * name and visibility the dialog saved; a user-made collection has type 2.
 */
class CreatedCollectionMapper(private val name: String, private val isPublic: Boolean) : Function<Any?, Any?> {

    override fun apply(response: Any): Any? {
        val json = (response as JsonElement).asJsonObject
        val collection = Collection()
        collection.key = json.get("id")?.takeIf { !it.isJsonNull }?.asString ?: ""
        collection.title = name
        collection.selected = isPublic
        collection.position = 2
        return collection
    }
}
