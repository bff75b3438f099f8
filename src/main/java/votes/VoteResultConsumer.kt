package votes

import app.comments.CommentThreadAdapter
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Takes a vote's result, the counts (likes, hates, the vote given), puts them on the voted
 * comment and redraws the thread view.
 */
class VoteResultConsumer(@JvmField val view: BaseCommentsThreadView, @JvmField val item: CommentThreadAdapter.VoteRequest) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val counts = t as IntArray
        item.comment.likeVotes = counts[0]
        item.comment.hateVotes = counts[1]
        item.comment.currentVote = counts[2]
        view.postUpdate()
    }
}
