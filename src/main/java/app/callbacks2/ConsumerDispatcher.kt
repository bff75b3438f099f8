package app.callbacks2

import app.article.Article
import app.article.ui.VoteController
import app.reading.collections.ArticleVote
import io.reactivex.functions.Consumer

/**
 * One event consumer whose behaviour is selected by [kind], applied to [target] with [arg].
 *
 * Kind 2: the vote controller's ArticleVote listener. A vote for the controller's article (by its
 * base long id, as ArticleVoteRunnable posts it) stores the event's votes (the user's vote, likes,
 * dislikes) on the article and redraws the controller; votes for other articles are ignored.
 */
class ConsumerDispatcher(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            2 -> {
                val event = value as ArticleVote
                val article = arg as Article
                if (event.articleId == article.baseLongArticleId) {
                    val votes = event.voteResult
                    article.updateVotes(votes[0], votes[1], votes[2])
                    (target as VoteController).updateVoteDisplay()
                }
            }
        }
    }
}
