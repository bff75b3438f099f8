/*
 * A display item of type Int.MAX_VALUE that holds JSON rendered once, at construction, as a
 * pretty-printed string.
 */
package app.feed.item

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class JsonItem(jsonElement: JsonObject) : DisplayItem {
    /**
     * Each item builds its own Gson and serializes in the constructor.
     */
    @JvmField val json: String = GsonBuilder().setPrettyPrinting().create().toJson(jsonElement)

    override fun getTitle2(): String? = null

    override fun getItemId(): Long = hashCode().toLong()

    override fun getType(): Int = Int.MAX_VALUE
}
