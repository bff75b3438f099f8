package app.ui.compose

import app.repository.ServiceResultCache
import app.books2.BookItem
import app.books2.BookPagedResult
import com.google.gson.JsonElement
import app.events.ServiceFlagPair
import annotations.BookAnnotationApi as ResponseParser
import app.ui2.NullableValue as OptionalValue
import bookdata.BookReadingPosition as JsonResponse

/**
 * Several lambda bodies with one captured value sharing one class; [id] selects the body.
 */
class CatalogLambda(@JvmField val id: Int, @JvmField val captured: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o1: Any?): Any? {
        // Ids that nothing constructs (the search-state update above 10 among them) are in CatalogLambdaUnbuilt.kt.
        when (id) {
            2 -> {
                o1 as ServiceFlagPair?
                (captured as ServiceResultCache).removeStaleEntries()
                return Unit
            }
            3 -> {
                val result = o1 as JsonElement
                val parser = captured as ResponseParser
                // Arrays, primitives and JSON null yield EMPTY without parsing. An object is
                // serialized back to text and parsed with parser.gson.
                return if (result.isJsonObject) {
                    val json = result.toString()
                    OptionalValue.of(parser.gson.fromJson(json, JsonResponse::class.java))
                } else {
                    OptionalValue.EMPTY
                }
            }
            5 -> {
                var result = o1 as BookPagedResult
                // a single result that is the current book itself is dropped
                if (result.itemsOrEmpty.size == 1) {
                    val book = captured as BookItem
                    val remaining = result.itemsOrEmpty.filter { it.cid != book.cid }
                    result = result.copy(items = remaining)
                }
                return result
            }
            else -> throw IllegalArgumentException("id $id")
        }
    }
}
