package app.collection

import app.settings.SettingsJsonParser
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * The reply of a CreateCollection command ({"id": the new collection's id}) as the new collection,
 * with the name and visibility the user entered (isPublic is read into selected, as the collection
 * list parser reads it).
 */
class CreatedCollectionMapper(
    @JvmField val name: String,
    @JvmField val isPublic: Boolean
) : Function<Any?, Any?> {

    override fun apply(response: Any): Any? {
        val json = (response as JsonElement).asJsonObject
        val collection = Collection()
        collection.key = SettingsJsonParser.optString(json, "id", "")
        collection.title = name
        collection.selected = isPublic
        collection.timestamp = -1L
        return collection
    }
}
