/*
 * Consumer that, given an AppConfig, sets an Issue's cover and thumbnail URLs from the colour and
 * white image ids found in a JSON object held since construction.
 */
package app.article

import app.articles.AppConfig
import app.settings.SettingsJsonParser
import com.google.gson.JsonObject

class CallbackAdapter(private val kind: Int, private val target: Any, private val extra: Any) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(data: Any?) {
        val config = data as AppConfig?
        val colorImageId: String?
        val bwImageId: String?
        val root = target as JsonObject

        colorImageId = SettingsJsonParser.optStringFromKeys(root, null, "ColorImageId", "colorImageId")
        bwImageId = SettingsJsonParser.optStringFromKeys(root, null, "WhiteImageId", "whiteImageId")

        val issue = extra as Issue
        if (colorImageId != null) {
            // The URL is the config name, the id, then the query, so name "h/" with id "42" gives
            // "h/42?encoding=png"; a null id leaves the URL unchanged.
            issue.coverUrl =
                (config)!!.name + colorImageId + "?encoding=png"
        }
        if (bwImageId != null) {
            issue.thumbUrl = (config)!!.name + bwImageId + "?encoding=png"
        }
    }
}
