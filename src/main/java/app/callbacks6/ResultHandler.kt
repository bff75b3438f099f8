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
            val state = view.commentsState
            val comment = (payload as CommentThreadAdapter.VoteRequest).comment
            // The list, the id map and totalCount are updated together so they stay in step. The
            // thread's count then copies totalCount.
            state.comments.remove(comment)
            state.commentsById.remove(comment.id)
            state.totalCount--
            view.thread.commentsCount = view.commentsState.totalCount
            view.updateHeader()
        }
    }


}
