package app.client

import org.json.JSONObject

/**
 * An article search: the query text and its mode (0, a plain text search). Searches compare by both. json is the
 * search in the form the in-app search page takes (TextViewAPI.ShowAdvSearchDialog).
 */
data class ArticleLinkAction @JvmOverloads constructor(val text: String, val mode: Int = 0) {
    val json: Any
        get() = JSONObject().put("query", text).put("mode", mode)

    fun text(): String = text
}
