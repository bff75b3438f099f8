package app.stats.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A batch of usage entries of one kind (0 pages, 1 articles, 2 radio, 4 book, 5 document), sent as one request.
 */
class StatsBatch(val name: String, val kind: Int) : Cloneable {
    var sessionId: String? = null
    var timestamp: String? = null
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    var entries: MutableList<StatsEntry> = ArrayList()

    fun isValid(): Boolean = name.isNotEmpty()

    /** The request body: the session id, the send time and the entries under the batch name. */
    fun serialize(data: JsonElement): String {
        val json = JsonObject()
        json.addProperty("sessionId", sessionId)
        json.addProperty("timestamp", timestamp)
        json.add(name, data)
        return json.toString()
    }

    public override fun clone(): StatsBatch {
        val copy = StatsBatch(name, kind)
        copy.sessionId = sessionId
        copy.timestamp = timestamp
        copy.entries = ArrayList(entries)
        return copy
    }
}
