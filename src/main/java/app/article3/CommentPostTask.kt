package app.article3

import app.articles.Artifact
import app.articles.Comment
import app.articles.CommentThread
import app.tasks.NewCommentAction
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import seldefen.OfflineActionDbAdapter
import java.util.concurrent.Callable

/**
 * Offline posting of a comment: queues it as a new-comment action (type 4, on the thread's
 * article) for the thread's service and returns the queued action. Editing a comment that is
 * still queued rewrites its data in place; otherwise the draft (when set) is the comment replied
 * to, or the comment edited, and the request method ([method]) is kept for the upload.
 */
class CommentPostTask(
    val loader: ArticleCommentsLoader,
    val editing: Boolean,
    val draftComment: Comment?,
    val method: String,
    val thread: CommentThread,
    val text: String,
    val attachments: List<Artifact>
) : Callable<NewCommentAction> {
    override fun call(): NewCommentAction {
        val service = thread.service
        val action = NewCommentAction(0)
        action.url = thread.articleId
        val payload = JsonObject()
        payload.addProperty("article_id", thread.articleId)
        payload.addProperty("issue_id", thread.issueId)
        payload.addProperty("subject", thread.articleTitle)
        payload.addProperty("text", text)
        payload.addProperty("method", method)
        val draft = draftComment
        if (draft != null) {
            if (editing) {
                payload.addProperty("post_id", draft.postId)
            } else {
                payload.addProperty("parent_comment_id", draft.postId ?: "")
                payload.addProperty("offline_parent_comment_id", draft.commentId ?: 0L)
            }
        }
        val fileIds = JsonArray()
        attachments.forEach { fileIds.add(it.artifactId) }
        payload.add("file_ids", fileIds)
        action.payload = payload
        val queuedId = draft?.commentId
        if (editing && queuedId != null && queuedId != 0L) {
            action.createdAt = queuedId
            OfflineActionDbAdapter.updateActionData(action, queuedId)
        } else {
            action.createdAt = OfflineActionDbAdapter.insertAction(service, action)
        }
        return action
    }
}
