package app.article3

import app.articles.Artifact
import app.articles.Comment
import app.articles.CommentThread
import app.tasks.NewCommentAction
import io.reactivex.Single

/**
 * After an offline post: puts the queued comment into the thread the composer shows (an edited
 * comment takes the new text and attachments; a new one is added under the comment replied to,
 * or as a new root post) and hands the thread on as the post's result.
 */
class ArticleActionFunction(
    val loader: ArticleCommentsLoader,
    val editing: Boolean,
    val draftComment: Comment?,
    val text: String,
    val attachments: List<Artifact>,
    val thread: CommentThread
) : (Any?) -> Single<CommentThread> {
    override fun invoke(queued: Any?): Single<CommentThread> {
        val draft = draftComment
        if (editing && draft != null) {
            draft.text = text
            draft.artifacts = ArrayList(attachments)
        } else {
            val post = Comment.create(thread.service, queued as NewCommentAction)
            thread.postsById.put(post.commentId.toString(), post)
            if (draft != null) draft.addReply(post) else thread.rootPosts.add(post)
            thread.postsCount = thread.postsById.size
        }
        return Single.just(thread)
    }
}
