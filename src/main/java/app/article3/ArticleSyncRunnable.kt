/*
 * Runs as an RxJava Action that either deletes a queued offline action or queues a
 * RemoveCommentAction for a comment. A nonzero commentId deletes the action stored under that id
 * through the app.offline adapter and stops. Otherwise, a non-empty postId queues a
 * RemoveCommentAction carrying the article, post and issue ids through the seldefen adapter. With
 * neither id, run does nothing.
 */
package app.article3

import android.text.TextUtils
import app.articles.Comment
import app.offline.OfflineActionDbAdapter as OfflineCommentStore
import app.tasks.RemoveCommentAction
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import seldefen.OfflineActionDbAdapter

class ArticleSyncRunnable
    (
    val article: Comment,
    val service: Service,
    val issueId: String,
    val articleId: String
) :
    io.reactivex.functions.Action {
    override fun run() {
        val commentId = article.commentId
        if (commentId != null && commentId != 0L) {
            OfflineCommentStore.deleteAction(service, commentId)
            return
        }
        val postId = article.postId
        if (!TextUtils.isEmpty(postId)) {

            // insert new action
            val action = RemoveCommentAction()
            action.url = postId
            val payload = JsonObject()
            payload.addProperty("article_id", articleId)
            payload.addProperty("post_id", postId)
            payload.addProperty("issue_id", issueId)
            action.payload = payload
            OfflineActionDbAdapter.insertAction(service, action)
        }
    }

}
