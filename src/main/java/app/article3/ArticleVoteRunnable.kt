/*
 * Records an article vote in the offline queue and applies it to the article's local counts. run
 * updates the matching queued ArticleVoteAction, keeping its createdAt, or inserts a new one. It
 * then recomputes likes and hates, stores them with setTile and posts an ArticleVote.
 */
package app.article3

import app.article.Article
import app.bus.EventBus
import app.reading.collections.ArticleVote
import app.tasks.ArticleVoteAction
import com.evsanor.pressreader.android.core.Service
import seldefen.OfflineActionDbAdapter

class ArticleVoteRunnable(
    val article: Article,
    val vote: Int,
    val service: Service) : io.reactivex.functions.Action {
    public override fun run() {
        // get existing action or insert if needed
        val article = article
        val articleId = article.baseLongArticleId
        val action = ArticleVoteAction(articleId, vote)
        val existingAction: ArticleVoteAction?
        existingAction = OfflineActionDbAdapter.getAction(service, action) as? ArticleVoteAction
        if (existingAction == null) {
            OfflineActionDbAdapter.insertAction(service, action)
        } else {
            OfflineActionDbAdapter.updateAction(service, action, existingAction.createdAt)
        }

        // update votes
        var likes = article.tileY
        var hates = article.tileZ

        // first remove existing vote
        if (existingAction != null) {
            val oldVote = existingAction.payload.get("vote").asInt
            if (oldVote == 1) --likes else --hates
        } else {
            val curVote = article.tileX
            if (curVote != 0) {
                if (curVote == 1) --likes else --hates
            }
        }

        // update votes
        if (vote == 1) ++likes else ++hates
        article.setTile(vote, likes, hates)

        // notify observers
        val votes = intArrayOf(article.tileX, article.tileY, article.tileZ)
        EventBus.instance.post(ArticleVote(article.baseLongArticleId, votes))
    }

}
