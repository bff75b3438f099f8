package app.cache.policy

import app.factory3.InternalModule
import org.json.JSONException
import org.json.JSONObject
import response.ParsedResponse

/**
 * Interface for parsing an API response into a [ParsedResponse].
 */
interface ResponseParser {

    /**
     * Parse API response.
     *
     * @param key Key of loading item.
     * @param json Json object with API response.
     */
    @Throws(JSONException::class)
    fun parse(key: InternalModule, json: JSONObject): ParsedResponse
}
