package app.article

import app.articles.FilterState
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import java.util.HashSet

/**
 * The page sets (the v1/issues/<code>/pagesets answer: an array, or an object holding it
 * under "items") as filter states of the service: each set's "id" (its title too, which the page
 * set requests are addressed by) and its page numbers ("pages", as a set's creation sends them).
 */
class PageSetsMapper(@JvmField val service: Service) : io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(value: Any): Any {
        val json = value as JsonElement
        val sets = if (json.isJsonArray) json.asJsonArray else json.asJsonObject.getAsJsonArray("items")
        val result = ArrayList<FilterState>()
        sets?.forEach { element ->
            val set = element.asJsonObject
            val state = FilterState()
            state.articleId = set.get("id")?.asString
            state.title = state.articleId
            state.service = service
            val pages = HashSet<Int>()
            set.getAsJsonArray("pages")?.forEach { pages.add(it.asInt) }
            state.selectedIds = pages
            result.add(state)
        }
        return result
    }
}
