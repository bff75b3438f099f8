package app.mapping

import android.app.Activity
import com.google.gson.JsonElement
import com.google.gson.JsonNull

/**
 * Maps a page set (the v1/pagesets/<id> answer) to the issue it was made from ("issue", the id
 * its creation sent), the issue the activity shares with the page set's link.
 */
class ActivityMapper(@JvmField val activity: Activity) : io.reactivex.functions.Function<Any, JsonElement> {
    override fun apply(pageSet: Any): JsonElement =
        (pageSet as JsonElement).asJsonObject.get("issue") ?: JsonNull.INSTANCE
}
