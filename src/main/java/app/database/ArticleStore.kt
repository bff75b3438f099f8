/*
 * Stores a library item's articles in issue_articles in one transaction. Each element's root title
 * becomes article_id, stored with the item's cid and its raw JSON.
 */
package app.database

import android.content.ContentValues
import com.google.gson.JsonArray
import app.library.LibraryItem
import logging.Logger
import app.feed.xml.ArticleJsonParser
import app.ui2.DatabaseHelper

class ArticleStore(val databaseHelper: DatabaseHelper) : DatabaseQueries() {

    fun saveIssueArticles(myLibraryItem: LibraryItem, jsonArray: JsonArray) {
        val database = databaseHelper.getDatabase()
        database.beginTransaction()

        try {
            jsonArray.forEach {
                // Catching per element means a failed parse or a rejected insertOrThrow skips only
                // that article, and the rest still commit.
                runCatching {
                    val articleInfo = ArticleJsonParser.parseArticle(it.asJsonObject)
                    val articleValues = ContentValues().apply {
                        put("article_id", articleInfo.getRootTitle())
                        put("cid", myLibraryItem.cid)
                        put("article_json", it.toString())
                    }
                    database.insertOrThrow("issue_articles", null, articleValues)
                }.onFailure {
                    Logger.root.logException(it)
                }
            }
            // Reached even when some elements failed; an exception outside the loop skips it, so
            // endTransaction rolls everything back.
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.root.logException(e)
        } finally {
            database.endTransaction()
        }
    }

}
