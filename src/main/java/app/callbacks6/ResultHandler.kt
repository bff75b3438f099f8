package app.callbacks6

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.comments.CommentThreadAdapter

/**
 * Which types owner and payload hold depends on which interface method is called.
 */
class ResultHandler(
        val owner: Any?,
        val payload: Any?
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(t: Any?) {
        val element = t as JsonElement?
        val view = owner as BaseCommentsThreadView
        // Progress is hidden whatever the response. The comment is removed only when "ok" is true.
        view.dismissProgress()
        if (element != null && element.asJsonObject.get("ok").asBoolean) {
            val state = view.threadData!!
            val comment = (payload as CommentThreadAdapter.VoteRequest).comment
            // The post list, the id map and postsCount are updated together so they stay in step.
            // The article's comment count then copies postsCount.
            state.rootPosts.remove(comment)
            state.postsById.remove(comment.postId)
            state.postsCount--
            view.article!!.tileZoom = state.postsCount
            view.updateHeader()
        }
    }


}
