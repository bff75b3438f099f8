/*
 * For taskId 0, requests get-service-info and collects the servicename and authorizedRequire texts
 * into a StatusHolder through end-text listeners. The optional string input is passed to request.
 * For any other id, reads every row of the articles table for a CachedFeed's collection and
 * returns their article_json values as a JsonArray.
 */
package app.data

import app.auth.ValueElementListener
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import app.database.DatabaseQueries
import app.database.IssueStore
import app.feed4.CachedFeed
import app.library.FieldTextSetter
import java.util.concurrent.Callable

class ServiceInfoLoadTask(val taskId: Int, val input: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (taskId) {
            0 -> {

                val holder: StatusHolder = StatusHolder()

                val r = ApiRequest("get-service-info", false)
                val node = r.responseElement
                node.getChild("servicename").setEndTextElementListener(
                    ValueElementListener(2, holder)
                )
                node.getChild("authorizedRequire").setEndTextElementListener(
                    FieldTextSetter(1, holder)
                )
                // The listeners are attached before the request so the holder is filled by the
                // time it is returned.
                r.request(null, input as String?)
                return holder

            }
            else -> {
                // The !! throws if the feed has no store2. input must be a CachedFeed in this
                // branch.
                val store2: IssueStore = (input as CachedFeed).store2!!
                val id = (input as CachedFeed).collectionId
                val articlesJson = JsonArray()

                store2.databaseHelper.getWritableDatabase().query(
                    "articles",
                    null,
                    "collection_id=?",
                    arrayOf("$id"),
                    null,
                    null,
                    null
                ).also {
                    // use closes the cursor even when parsing throws. A null cursor yields an
                    // empty array.
                    it?.use { cursor ->
                        while (cursor.moveToNext()) {
                            // Every row must hold a JSON object: parseString and asJsonObject
                            // throw otherwise, and the partly built array is lost.
                            articlesJson.add(
                                JsonParser.parseString(
                                    cursor.getString(
                                        cursor.getColumnIndex("article_json")
                                    )
                                ).asJsonObject
                            )
                        }
                    }
                }
                return articlesJson
            }
        }
    }

}
