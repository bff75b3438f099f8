/*
 * Returns a Single pairing the JSON as a string, or null for JSON null, with the filter state's
 * direct link.
 */
package app.sharing

import android.app.Activity
import app.articles.FilterState
import com.google.gson.JsonElement

class JsonShareCallback(
    private val shareHelper: ShareHelper,
    private val activity: Activity,
    private val item: FilterState
) : Function1<JsonElement, Any?> {
    override fun invoke(json: JsonElement): Any? {
        return shareHelper.sharingUseCase.create(activity, item.service, null, null, item, setOf())
            .map { link -> Pair(if (json.isJsonNull) null else json.asString, link) }
    }
}
