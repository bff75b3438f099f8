/*
 * Calls the catalog and personalization REST endpoints and turns their JSON into lists of
 * Publication2. Recommend posts the displayed slugs and the selected interest ids; search sends a
 * query with paging and a sort order. Both map the Single's response through parsePublicationList,
 * which picks one array property and hands each object to a per-entry parser. Entries that miss
 * fields or fail to parse are logged and dropped without failing the whole list, and
 * settings.index sets the page size for both calls.
 */
package catalog6

import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.issue2.Issue
import app.issue2.Publication2
import app.settings.SettingsJsonParser
import logging.Logger
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.internal.operators.single.SingleMap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PublicationApi(private val settings: PageIndex) {

    fun recommend(
        service: Service?,
        displayedPublications: ArrayList<Publication2>,
        selectedInterests: ArrayList<Interest>
    ): io.reactivex.Single<*> {
        // Only slugs and interest ids are sent, as JSON arrays under displayedPublications and
        // selectedTags.
        val displayedPublicationsParam = displayedPublications.map { it.slug }
        val selectedInterestsParam = selectedInterests.map { it.id }

        val request = RestRequest(service, "personalization/v1/publications/recommend")
        val requestBody = JsonObject().apply {
            addProperty("limit", settings.index)
            add("displayedPublications", SettingsJsonParser.toJsonArray(displayedPublicationsParam))
            add("selectedTags", SettingsJsonParser.toJsonArray(selectedInterestsParam))
        }
        request.body = requestBody.toString()

        // A null response body maps to an empty list instead of an error.
        return request.post().map { data ->
            if (data == null)
                return@map ArrayList<Publication2>()
            // Recommendations are read from the published array of the response.
            val recommendations = parsePublicationList(data, "published") { jo: JsonObject ->
                try {
                    val pid = jo.get("pid")
                    val name = jo.get("name")
                    val cid = jo.get("cid")
                    val slug = jo.get("slug")
                    val issueJO = jo.get("issue")
                    val isFree = jo.get("isFree")

                    // All six fields must be present and issue must be an object; otherwise the
                    // entry becomes null and parsePublications skips it.
                    val publication = if (pid != null
                        && name != null
                        && cid != null
                        && slug != null
                        && issueJO != null
                        && isFree != null && issueJO.isJsonObject
                    ) {
                        // An issue that fails to parse also drops the entry; the publication takes
                        // the issue's date.
                        parseIssue(issueJO.asJsonObject)?.let { issue ->
                            Publication2(pid.asInt, name.asString, cid.asString, slug.asString, issue.date, isFree.asBoolean)
                        }
                    } else null

                    return@parsePublicationList publication
                } catch (e: Exception) {
                    Logger.errorLogger.d(e)
                    return@parsePublicationList null
                }
            }

            return@map recommendations
        }
    }

    /**
     * The strategy for sorting or relevant results when a search is performed.
     */
    enum class SortOrder {

        Relevance,

        Alphabet,

        PublishingDate
    }

    /**
     * Searches the online catalog for publications that contain a given string.
     *
     * @param service The service where the catalog is located.
     * @param query The string to search for.
     * @param offset The page offset to search in the catalog.
     * @return A single that emits the publications found.
     */
    fun search(service: Service, query: String, offset: Int, sorting: SortOrder): io.reactivex.Single<*> {
        val request = RestRequest(service, "catalog/publications")
        request.addQueryParameter("q", query)
        request.addQueryParameter("offset", offset.toString())
        // Page size comes from settings.index, the same value recommend sends as limit; offset
        // selects the page.
        request.addQueryParameter("limit", settings.index.toString())
        // Maps the sort strategy to the server's orderBy expression; for example, Alphabet becomes
        // name asc.
        val order = when (sorting) {
            SortOrder.Relevance -> "searchrank desc"
            SortOrder.Alphabet -> "name asc"
            SortOrder.PublishingDate -> "latestIssueDate desc"
        }
        request.addQueryParameter("orderBy", order)

        // A null body again yields an empty list; otherwise entries of the results array go
        // through parsePublication.
        return request.get().map { data: JsonElement? ->
            if (data == null) {
                return@map ArrayList<Publication2>()
            }
            return@map parsePublicationList(data, "results") { jo: JsonObject ->
                return@parsePublicationList parsePublication(jo)
            }
        }
    }


    /** One publication of a catalog response (the transform the publication list parse hands each entry to). */
    fun parse(jo: JsonObject): Publication2? = parsePublication(jo)

    companion object {
        // The quoted Z is a literal, so the UTC time zone set here is what makes the trailing Z
        // mean UTC.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Unlike the recommend parser, this reads id and latestIssue instead of pid and issue; a
        // missing required field or a parse failure returns null.
        private fun parsePublication(jo: JsonObject): Publication2? {
            val id = jo.get("id")
            val name = jo.get("name")
            val cid = jo.get("cid")
            val slug = jo.get("slug")
            val latestIssueJo = jo.get("latestIssue")
            val isFree = jo.get("isFree")

            if (id != null && name != null && cid != null && slug != null && latestIssueJo != null
                && latestIssueJo.isJsonObject
            ) {
                try {
                    val latestIssue = parseIssue(latestIssueJo.asJsonObject)
                    if (latestIssue != null) {
                        return Publication2(
                            id.asInt,
                            name.asString,
                            cid.asString,
                            slug.asString,
                            latestIssue.date,
                            isFree.asBoolean
                        )
                    }
                } catch (e: Exception) {
                    Logger.errorLogger.d(e)
                }
            }
            return null
        }

        private fun parseIssue(jo: JsonObject): Issue? {
            try {
                val bookmark = jo.get("id")
                val cid = jo.get("cid")
                val issueDate = jo.get("issueDate")
                // A missing or malformed issueDate throws here, is logged, and the issue becomes
                // null.
                val date = dateFormat.parse(issueDate.asString)

                // If the parse yields null, the issue is dated now.
                return Issue(
                    bookmark.asInt,
                    cid.asString,
                    date ?: Date()
                )
            } catch (e: Exception) {
                Logger.errorLogger.d(e)
            }

            return null
        }


        // Keeps order and skips non-object items and entries the transform maps to null; for
        // example, [valid, 5, missing slug] yields one publication.
        fun parsePublications(
            resultArray: JsonArray,
            transform: (JsonObject) -> Publication2?
        ): ArrayList<Publication2> {
            val publications = ArrayList<Publication2>()
            for (resultItem in resultArray) {
                if (resultItem.isJsonObject) {
                    val publicationJo = resultItem.asJsonObject
                    val publication = transform(publicationJo)
                    if (publication != null) {
                        publications.add(publication)
                    }
                }
            }
            return publications
        }

        // Returns an empty list when data is not an object, lacks propertyName, or holds a
        // non-array there, so callers never receive null.
        fun parsePublicationList(
            data: JsonElement?,
            propertyName: String,
            transform: (JsonObject) -> Publication2?
        ): List<Publication2> {
            if (data != null && data.isJsonObject) {
                val root = data.asJsonObject
                if (root.has(propertyName)) {
                    val resultArrayElement = root[propertyName]
                    if (resultArrayElement.isJsonArray) {
                        val resultArray = resultArrayElement.asJsonArray
                        return parsePublications(resultArray, transform)
                    }
                }
            }
            return emptyList()
        }
    }
}
