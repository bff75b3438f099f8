/*
 * Adds a video url to an artifact, read from JSON that uses either capitalised or camelCase video
 * keys.
 */
package app.articles

import app.settings.SettingsJsonParser
import com.google.gson.JsonObject

class VideoAttachment : Artifact() {
    var videoUrl: String? = null

    override fun applyVideoMeta(artifactObject: JsonObject) {
        if (!artifactObject.has("VideoId") && !artifactObject.has("videoId")) {
            return
        }

        // The presence of VideoId decides the key style, so either "VideoUrl" or "videoUrl" is
        // read, defaulting to an empty string.
        val prefix = if (artifactObject.has("VideoId")) "V" else "v"
        SettingsJsonParser.optInt(artifactObject, prefix + "ideoMetaType", 0)
        SettingsJsonParser.optString(artifactObject, prefix + "ideoId", "")
        this.videoUrl = SettingsJsonParser.optString(artifactObject, prefix + "ideoUrl", "")
    }
}
