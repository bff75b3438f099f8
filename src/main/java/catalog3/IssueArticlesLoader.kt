/*
 * IssueArticlesLoader reads the stored articles of one library item from the issue_articles table.
 * It parses each row's JSON text into a Gson JsonObject, keyed by article id, and keeps them in
 * row order.
 */
package catalog3

import android.database.DatabaseUtils
import app.database.ArticleStore
import app.database.DatabaseQueries
import app.library.LibraryItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException

class IssueArticlesLoader(val downloadedArticles: ArticleStore) {

    @Throws(IOException::class)
    fun loadArticles(myLibraryItem: LibraryItem): LinkedHashMap<String, JsonObject> {
        val articles = LinkedHashMap<String, JsonObject>()
        val query = DatabaseQueries.query(
            downloadedArticles.databaseHelper.writableDatabase,
            "issue_articles",
            null,
            "cid=" + DatabaseUtils.sqlEscapeString("${myLibraryItem.cid}"),
            null,
            null
        )
        query?.use { cursor ->
            while (cursor.moveToNext()) {
                val articleId = cursor.getString(cursor.getColumnIndex("article_id"))
                val jsonStr = cursor.getString(cursor.getColumnIndex("article_json"))
                val jsonElement = JsonParser.parseString(jsonStr).asJsonObject
                // A repeated article_id overwrites the earlier JSON but keeps the slot where that
                // id first appeared.
                articles[articleId] = jsonElement
            }
        }
        return articles
    }
}
