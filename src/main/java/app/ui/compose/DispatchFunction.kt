/*
 * Gives a single function object, selected by an integer, that maps one untyped argument and casts
 * it to whatever the chosen branch expects.
 */
package app.ui.compose

import app.analytics.AnalyticsEventsTypeToken
import feedback.FeedbackEmailSender.LogAttachment.UrlAttachment
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.HashMap

// Runs one of several unrelated mappings, chosen by [kind].
class DispatchFunction(private val kind: Int) : (Any?) -> Any? {
    /**
     * A wrong argument type fails with ClassCastException; kinds 1, 3 and any value above 6 take
     * the JSON branch.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> Unit
        2 -> {
            val cursor = p0 as androidx.sqlite.SQLiteStatement
            cursor.step()
        }
        4 -> {
            val url = p0 as String
            UrlAttachment(url)
        }
        5 -> Unit
        6 -> {
            val pair = p0 as Pair<Int, Int>
            val width = pair.first
            val height = pair.second
            "${width}x${height}"
        }
        else -> {
            val element = p0 as JsonElement
            val configType = AnalyticsEventsTypeToken().type
            // Reads the analyticsEvents member as a map of the token's type; asJsonObject throws
            // if the element is not a JSON object.
            Gson().fromJson<HashMap<*, *>>(
                element.asJsonObject.get("analyticsEvents"), configType
            )
        }
    }
}
