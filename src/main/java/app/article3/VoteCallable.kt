/*
 * Records a comment vote in the offline queue and computes the comment's new counts without
 * changing the comment. call builds a CommentVoteAction for the post, then updates the matching
 * queued action (keeping its createdAt) or inserts it. It then derives likes and hates by removing
 * the previous vote and adding the new one, returning them ordered likes, hates, vote.
 */
package app.article3

import app.comments.CommentThreadAdapter
import app.settings.SettingsJsonParser
import app.tasks.CommentVoteAction
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import seldefen.OfflineActionDbAdapter

class VoteCallable
(
    val issueId: String,
    val vote: CommentThreadAdapter.VoteRequest,
    val service: Service
) :
    Callable<IntArray> {
    override fun call(): IntArray? {
        val comment = vote.comment
        val postId = comment.postId

        // get existing action or insert if needed
        val action = CommentVoteAction()
        action.url = postId
        val payload = JsonObject()
        payload.addProperty("issue_id", issueId)
        payload.addProperty("post_id", postId)
        val voteValue = vote.voteValue
        payload.addProperty("vote", voteValue)
        action.payload = payload
        val existingAction =
            OfflineActionDbAdapter.getAction(service, action) as CommentVoteAction?
        if (existingAction == null) {
            OfflineActionDbAdapter.insertAction(service, action)
        } else {
            OfflineActionDbAdapter.updateAction(service, action, existingAction.createdAt)
        }

        // update votes
        var likes = comment.likeVotes
        var hates = comment.hateVotes

        // first remove existing vote
        if (existingAction != null) {
            // A queued action without a vote field reads as 0, which, not being 1, takes the
            // decrement from hates.
            val oldVote = SettingsJsonParser.optInt(existingAction.payload, "vote", 0)
            if (oldVote == 1) --likes else --hates
        } else {
            // With no queued action, a currentVote of 0 means there is no earlier vote to remove.
            val curVote: Int = comment.currentVote
            if (curVote != 0) {
                if (curVote == 1) --likes else --hates
            }
        }

        // update votes
        if (voteValue == 1) ++likes else ++hates

        // return result
        return intArrayOf(likes, hates, voteValue)
    }

}
