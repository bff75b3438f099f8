package tasks

import android.database.Cursor
import app.tasks.OfflineTask
import com.google.gson.JsonParser

/**
 * An offline action of a type code that has no class of its own, kept as the row stores it: its
 * type, the item it acts on, its id (creation time) and its data.
 */
class StoredOfflineTask(c: Cursor) : OfflineTask() {
    private val actionType: Int = c.getInt(c.getColumnIndex("action_type"))
    private val item: String? = c.getString(c.getColumnIndex("action_on_item"))

    init {
        createdAt = c.getLong(c.getColumnIndex("action_id"))
        payload = JsonParser.parseString(c.getString(c.getColumnIndex("action_data"))).asJsonObject
    }

    override fun getType(): Int = actionType

    override fun getUrl(): String? = item
}
