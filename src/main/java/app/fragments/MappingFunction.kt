/*
 * A single function object whose kind chooses what it does. Kind 0 tests a Resource for Success,
 * and 7 for Success or Error. Kind 1 reads "authKey" from a JSON object, 4 returns the entry's
 * text or "", and any other kind returns a CatalogItem's cid. Kinds 2 and 5 log a Throwable,
 * returning Single.just(Unit) and Unit respectively, while 3 and 6 return Unit. Input of the wrong
 * type fails its cast.
 */
package app.fragments

import com.google.gson.JsonElement
import catalog3.CatalogItem
import app.ui2.Resource
import entries.TextEntry

class MappingFunction(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (value as Resource<*>) is Resource.Success<*>
            1 -> (value as JsonElement).asJsonObject.get("authKey").asString
            2 -> {
                val throwable = value as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BookReaderRepository")
                logger.e(throwable)
                io.reactivex.Single.just(Unit)
            }
            3 -> Unit
            4 -> (value as TextEntry).text ?: ""
            5 -> {
                val throwable = value as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BookDetailsViewModel")
                logger.e(throwable.message ?: "")
                Unit
            }
            6 -> Unit
            7 -> {
                val resource = value as Resource<*>
                resource is Resource.Success<*> || resource is Resource.Error<*>
            }
            else -> (value as CatalogItem).cid
        }
    }
}
