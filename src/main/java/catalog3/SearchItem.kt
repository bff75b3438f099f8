/*
 * Models the rows a search suggestion list can show: named entries for history, trending topics
 * and story suggestions, plus fixed singleton rows for loading, clearing history and showing all.
 */
package catalog3

import com.google.gson.JsonObject

sealed class SearchItem {
        open class SpecialItem : SearchItem()

        open class NamedItem(open val name: String) : SearchItem()

        data class HistoryItem(override val name: String) : NamedItem(name)

        data class TrendingItem(override val name: String) : NamedItem(name) {
            constructor(json: JsonObject) : this(json.get("name").asString)
        }


        data class StorySuggestionItem(override val name: String) : NamedItem(name)

        object LoadingItem : SpecialItem()
        object ClearHistoryItem : SpecialItem()
        object ShowAllItem : SpecialItem()
    }
