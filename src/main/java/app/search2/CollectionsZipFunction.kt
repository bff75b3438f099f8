package app.search2

import com.google.gson.JsonElement
import io.reactivex.functions.BiFunction

/**
 * Joins the article's collections with all of the user's collections (kind 0): the popup keeps
 * all collections and names the article's ones from them.
 */
class CollectionsZipFunction(@JvmField val kind: Int, @JvmField val popup: ArticleOptionsPopup) :
    BiFunction<JsonElement, JsonElement, Any> {
    override fun apply(articleCollections: JsonElement, allCollections: JsonElement): Any {
        popup.collectionsJson = allCollections
        popup.updateCollections(articleCollections.asJsonArray, allCollections)
        return Unit
    }
}
