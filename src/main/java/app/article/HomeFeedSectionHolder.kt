/*
 * Holds a home feed section's id, read from JSON under "Id" or "id" and null when both are absent,
 * plus a section that callers assign later.
 */
package app.article

import app.settings.SettingsJsonParser
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class HomeFeedSectionHolder(json: JsonObject) {
    @JvmField
    val id: String?
    @JvmField
    var section: HomeFeedSection? = null

    init {
        id = SettingsJsonParser.optStringFromKeys(json, null, "Id", "id")
        SettingsJsonParser.optStringFromKeys(json, null, "Title", "title")
        SettingsJsonParser.optStringFromKeys(json, null, "IssueDate", "issue.date")
    }
}
