package app.callbacks4

import app.articles.Comment
import app.articles.CommentThread
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import io.reactivex.functions.Consumer
import loading.CommentsLoadedConsumer

/**
 * The loaded-comments consumer of the reader's comments popup (kind 5): the thread becomes the
 * view's data as in its own load, and the list is then scrolled to the given comment's row (the
 * header is row 0, so a post's row is its index in rootPosts plus one).
 */
class CommentThreadConsumer(
    @JvmField val kind: Int,
    @JvmField val view: CommentsThreadView,
    @JvmField val comment: Comment
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        CommentsLoadedConsumer(7, view).accept(t)
        val index = (t as CommentThread).rootPosts.indexOfFirst { it.postId == comment.postId }
        if (index >= 0) {
            view.commentsList.scrollToPosition(index + 1)
        }
    }
}
