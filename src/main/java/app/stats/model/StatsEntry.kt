package app.stats.model

import com.google.gson.JsonObject

/** One usage record of a batch: when it started, how long it lasted and how much of it was active. */
class StatsEntry {
    var startDate: String? = null
    var duration: Long = 0
    var activeTime: Long = 0

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("startDate", startDate)
        json.addProperty("duration", duration)
        json.addProperty("activeTime", activeTime)
        return json
    }
}
