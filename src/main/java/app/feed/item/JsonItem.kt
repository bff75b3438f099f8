package app.feed.item

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

class JsonItem(jsonElement: JsonObject) : DisplayItem {
    /**
     * Serialized once, at construction, into an indented string.
     */
    @JvmField val json: String = GsonBuilder().setPrettyPrinting().create().toJson(jsonElement)

    override val title2: String?
        get() = null

    override val itemId: Long
        get() = hashCode().toLong()

    /**
     * Int.MAX_VALUE keeps this type apart from the small type numbers other items use.
     */
    override val type: Int
        get() = Int.MAX_VALUE
}
