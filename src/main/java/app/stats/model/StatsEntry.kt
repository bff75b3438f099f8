package app.stats.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * One usage record of a batch (a page or screen as shown): when it started, how long it lasted,
 * how much of it was active, and the articles seen on it.
 */
class StatsEntry {
    var startDate: String? = null
    var duration: Long = 0
    var activeTime: Long = 0
    var items: ArrayList<Item> = ArrayList()

    /** An article seen on the page: how far it was read and how much of it was visible. */
    class Item(
        val articleId: String?,
        val progression: Float,
        val visibility: Float,
        val flag: Boolean,
        val issueId: String?,
        val sectionId: String?,
        val analytics: Any?
    ) {
        fun toJson(): JsonObject {
            val json = JsonObject()
            json.addProperty("articleId", articleId)
            json.addProperty("progression", progression)
            json.addProperty("visibility", visibility)
            json.addProperty("flag", flag)
            json.addProperty("issueId", issueId)
            json.addProperty("sectionId", sectionId)
            if (analytics != null) json.addProperty("analytics", analytics.toString())
            return json
        }
    }

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("startDate", startDate)
        json.addProperty("duration", duration)
        json.addProperty("activeTime", activeTime)
        val array = JsonArray()
        for (item in items) array.add(item.toJson())
        json.add("items", array)
        return json
    }
}
