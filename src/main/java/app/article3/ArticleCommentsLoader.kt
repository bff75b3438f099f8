/*
 * Produces an article's comment thread as a single-value stream. When online, it sends a GET to
 * the article-thread endpoint and maps the response through ConsumerAdapter kind 12. When offline,
 * it rebuilds a CommentThread only from new-comment actions queued in offline_actions for this
 * service and article. In the offline path, the query, parent linking and tree building all run on
 * the calling thread before the Single is returned.
 */
package app.article3

import android.database.Cursor
import android.text.TextUtils
import app.article.Article
import app.articles.Comment
import app.articles.CommentThread
import app.async.ConsumerAdapter
import app.database.DatabaseQueries
import app.settings.SettingsJsonParser
import app.tasks.NewCommentAction
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest
import seldefen.OfflineActionDbAdapter

class ArticleCommentsLoader(val serviceManager: ServicesCache) {

    companion object {
        @JvmStatic
        fun loadComments(article: Article, service: Service): io.reactivex.Single<*> {
            // Connectivity is checked once, when this method is called, so the path is fixed when
            // the Single is built rather than when it is subscribed.
            return if (NetworkUtils.isConnected()) {
                val id = article.baseLongArticleId
                val request = RestRequest(service, "articlecomments/GetArticleThread")
                request.addQueryParameter("articleid", id)
                request.addQueryParameter("useContentProxy", "true")
                val response = request.get()
                val mapper = ConsumerAdapter(12, service)
                io.reactivex.internal.operators.single.SingleMap(response, mapper)
            } else {
                val discussion = CommentThread()

                // merge posts from offline queue
                discussion.service = service
                discussion.rootPosts = ArrayList()
                discussion.postsById = LinkedHashMap<String?, Comment?>()
                discussion.articleId = article.baseLongArticleId
                discussion.articleTitle =
                    if (article.getHeadline(true) != null) article.getHeadline(true)!!.text else ""
                discussion.issueId = article.issue.id
                var c: Cursor? = null
                try {
                    val id = discussion.articleId
                    // action type 4 holds the comments queued offline
                    c = DatabaseQueries.rawQuery(
                        "select * from offline_actions where service_id=? and action_type=? and action_on_item=?",
                        arrayOf(service.serviceId.toString(), 4.toString(), id)
                    )
                    if (c != null) {
                        while (c.moveToNext()) {
                            val action =
                                OfflineActionDbAdapter.actionFromCursor(4, c) as NewCommentAction
                            val post =
                                Comment.create(service, action)
                            // Comments are keyed by their id as a string; a repeated id replaces
                            // the earlier comment but keeps its original position in the
                            // LinkedHashMap.
                            discussion.postsById.put(post.commentId.toString(), post)

                            // add post to parent replies
                            val parentId: Long? =
                                SettingsJsonParser.optInt(action!!.payload, "offline_parent_comment_id", -1)
                                    .toLong()
                            val key = parentId.toString()
                            // A reply is linked only when its parent is already in the map,
                            // meaning it came earlier in the cursor. Key "0" is never linked, and
                            // a missing parent field reads as -1, giving key "-1", which links
                            // only if some comment has that id.
                            if (!TextUtils.isEmpty(key) &&
                                "0" != key &&
                                discussion.postsById.containsKey(key)
                            ) {
                                discussion.postsById[key]!!.addReply(post)
                            }
                        }
                    }
                } finally {
                    // Close failures are logged and swallowed, so they cannot replace an exception
                    // thrown while reading rows.
                    if (c != null) {
                        try {
                            c.close()
                        } catch (e: Exception) {
                            logging.Logger.e(e)
                        }
                    }
                }
                discussion.postsCount = discussion.postsById.size
                discussion.rootPosts = ArrayList<Comment?>(discussion.postsById.size)

                //add post trees
                for (post in discussion.postsById.values) {
                    // Posts already present in rootPosts are skipped, so addPostTree is not called
                    // on them a second time.
                    if (!discussion.rootPosts.contains(post)) {
                        discussion.addPostTree(post)
                    }
                }
                // subscribeOn only moves delivery of the already-built thread onto the io
                // scheduler.
                io.reactivex.Single.just(discussion).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
        }
    }
}
