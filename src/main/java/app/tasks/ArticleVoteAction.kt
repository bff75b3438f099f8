/*
 * Represents an offline article-vote task. It is built either fresh, from an article id and a vote
 * value that become a JSON payload, or from a stored queue row whose columns supply the creation
 * time, the article id and the payload.
 */
package app.tasks

import android.database.Cursor
import app.di5.AppContainer
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ArticleVoteAction : OfflineTask {
    val articleId: String
    override fun getType() = 0
    override fun getUrl(): String = articleId

    constructor(articleId: String, vote: Int) : super() {
        this.articleId = articleId
        payload = JsonObject().apply {
            addProperty("article_id", articleId)
            addProperty("vote", vote)
        }
    }

    constructor(cursor: Cursor) : super() {
        val idxServiceId = cursor.getColumnIndex("service_id")
        val idxActionId = cursor.getColumnIndex("action_id")
        val idxActionOnItem = cursor.getColumnIndex("action_on_item")
        val idxActionData = cursor.getColumnIndex("action_data")

        // If the row's service isn't known, the service list is reloaded once, and the row is read
        // either way.
        if (AppContainer.instance.coreServiceManager.getServiceById(cursor.getLong(idxServiceId)) == null) {
            AppContainer.instance.coreServiceManager.reloadServices()
        }

        createdAt = cursor.getLong(idxActionId)
        articleId = cursor.getString(idxActionOnItem)
        // action_data must hold a JSON object, because any other JSON makes asJsonObject throw.
        payload = JsonParser().parse(cursor.getString(idxActionData)).asJsonObject
    }
}
