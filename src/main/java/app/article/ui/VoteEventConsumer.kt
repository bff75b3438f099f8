package app.article.ui

import app.article.Article
import app.reading.collections.ArticleVote
import io.reactivex.functions.Consumer

/**
 * A vote result for the controller's article ([ArticleVote.voteResult] is the own vote, the up
 * count and the down count) is copied into the article, and the vote row is drawn again.
 */
class VoteEventConsumer(val controller: VoteController, val article: Article) : Consumer<ArticleVote> {
    override fun accept(event: ArticleVote) {
        if (event.articleId != article.baseLongArticleId) {
            return
        }
        val votes = event.voteResult
        if (votes.size >= 3) {
            article.setTile(votes[0], votes[1], votes[2])
        }
        controller.updateVoteDisplay()
    }
}
