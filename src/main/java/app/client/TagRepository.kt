/*
 * Builds personalization tag requests over RestRequest and turns their JSON replies into Interest
 * lists, with `parseInterests` as the shared parser. The untyped `config` decides which instance
 * methods can run. The search and recommend requests cast it to PageIndex and use its index as the
 * limit. `applyTrimPaths` casts it to a list of trim-path contents. Calling a method that does not
 * match the stored config throws ClassCastException. Each fetch returns a SingleMap around the
 * request's Single, so parsing happens only when subscribed.
 */
package app.client

import android.graphics.Path
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.settings.SettingsJsonParser
import com.airbnb.lottie.animation.content.TrimPathContent
import com.airbnb.lottie.utils.Utils
import app.library.LibraryItem
import io.reactivex.internal.operators.completable.CompletableFromSingle
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import catalog6.PageIndex

class TagRepository(@JvmField val config: Any?) {

    /**
     * Stores the library item unchanged as `config`.
     */
    constructor(item: LibraryItem) : this(item as Any?)

    /**
     * An empty list as config makes `applyTrimPaths` a no-op.
     */
    constructor() : this(ArrayList<Any?>())

    companion object {
        @JvmStatic
        fun parseInterests(json: JsonArray, out: ArrayList<Interest>) {
            for (element in json) {
                if (element.isJsonObject) {
                    val jo = element.asJsonObject

                    val tagId = SettingsJsonParser.optInt(jo, "id", -1)
                    val displayName = SettingsJsonParser.optString(jo, "displayName", null)
                    // An entry is kept only when its id is positive and it has a displayName. A
                    // missing id defaults to -1, so {"displayName":"News"} is skipped. Description
                    // and image may be null.
                    val category = if ((tagId > 0) && displayName != null) {
                        val description = SettingsJsonParser.optString(jo, "description", null)
                        val imageUrl = SettingsJsonParser.optString(jo, "imageId", null)

                        Interest(displayName, tagId, description, imageUrl)
                    } else null

                    if (category != null) {
                        out.add(category)
                    }
                }
            }
        }

        @JvmStatic
        fun uploadInterests(service: Service, interests: List<Interest>): CompletableFromSingle<*> {
            val tagIds = interests.map { it.id }
            val jsonTagIds = JsonObject().apply {
                add("tags", SettingsJsonParser.toJsonArray(tagIds))
            }

            return RestRequest(service, "personalization/v1/user/tags").run {
                body = jsonTagIds.toString()
                post()
            }.let { CompletableFromSingle(it) }
        }
    }

    // Applies the trim paths held in [config], last one first.
    fun applyTrimPaths(path: Path) {
        val contents = config as ArrayList<*>
        // Walks from the last index down to 0; on an empty list the range is empty.
        for (index in contents.size - 1 downTo 0) {
            // Null entries and hidden contents are both skipped.
            val content = contents[index] as TrimPathContent?
            if (content != null && !content.isHidden) {
                // Start and end are scaled from percent and offset from degrees. For example,
                // start 25, end 75 and offset 90 become 0.25, 0.75 and 0.25.
                Utils.applyTrimPathIfNeeded(path, content.start.value / 100.0f, content.end.value / 100.0f, content.offset.value / 360.0f)
            }
        }
    }

    fun fetchRecommendedTags(
        service: Service,
        displayedInterests: ArrayList<Interest>,
        selectedInterests: List<Interest>
    ): SingleMap<JsonElement, ArrayList<Interest>> {
        // The ids from both lists are sent in the body, alongside the limit taken from the
        // PageIndex config.
        val tagsSelected: ArrayList<Int> = selectedInterests.mapTo(ArrayList()) { it.id }
        val displayedTags: ArrayList<Int> = displayedInterests.mapTo(ArrayList()) { it.id }

        val request = RestRequest(service, "personalization/v1/tags/recommend").run {
            val postParamsJson = JsonObject().apply {
                addProperty("limit", (config as PageIndex).index)
                add("selectedTags", SettingsJsonParser.toJsonArray(tagsSelected))
                add("displayedTags", SettingsJsonParser.toJsonArray(displayedTags))
            }

            body = postParamsJson.toString()
            post()
        }
        return SingleMap(request) { json: JsonElement ->
            val recommendedInterests = ArrayList<Interest>()

            (json.asJsonObject["items"] as JsonArray?)?.let {
                parseInterests(it, recommendedInterests)
            }

            recommendedInterests
        }
    }

    fun fetchUserTags(service: Service, accessToken: String?): SingleMap<JsonElement, ArrayList<Interest>> {
        // Sends the given access token, which may be null; the reply must be a JSON array, or
        // `asJsonArray` throws during mapping.
        val request = RestRequest(service, "personalization/v1/user/tags").run {
            this.accessToken = accessToken
            get()
        }
        return SingleMap(request) { json: JsonElement ->
            json.asJsonArray.let { tags ->
                ArrayList<Interest>().also { AddedTopics ->
                    parseInterests(tags, AddedTopics)
                }
            }
        }
    }

    fun searchTags(service: Service, query: String, offset: Int): SingleMap<JsonElement, ArrayList<Interest>> {
        // Offset and limit go out as query parameters. With index 20 and offset 40, the request
        // carries limit=20 and offset=40.
        val request = RestRequest(service, "personalization/v1/tags/search").apply {
            addQueryParameter("query", query)
            addQueryParameter("offset", offset.toString())
            addQueryParameter("limit", (config as PageIndex).index.toString())
        }.get()
        return SingleMap(request) { jsonResponse: JsonElement ->
            jsonResponse.asJsonArray.let { tags ->
                ArrayList<Interest>().also { searchTerms ->
                    parseInterests(tags, searchTerms)
                }
            }
        }
    }

}
