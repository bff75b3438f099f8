/*
 * Wraps another feed provider and keeps a database copy of its articles for offline use. Online,
 * fetchItems defers to the wrapped feed; offline, it loads stored data through a
 * ServiceInfoLoadTask on this feed and maps it through a BlockListMapper. Articles reach the cache
 * through publishItems, which writes each raw article JSON into the articles table under
 * cacheFileName, all in one transaction. Feed name, reset and missing-article lookups pass
 * straight to the wrapped feed.
 */
package app.feed4

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.article.Article
import app.callbacks.CallbackRouter
import com.google.gson.JsonArray
import app.ui2.NetworkUtils
import app.data.ServiceInfoLoadTask
import app.database.IssueStore
import app.di5.AppContainer
import app.feed.item.DisplayItem
import app.settings.SettingsJsonParser
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import app.feed.xml.ArticleJsonParser
import app.repository.DispatchingFunction
import app.util.AppUtils
import java.io.IOException

class CachedFeed(val wrappedFeed: FeedProvider, val cacheFileName: String) :
    FeedProvider(wrappedFeed.service) {
    var fetched = false
    val store2: IssueStore = IssueStore(AppContainer.getInstance().databaseHelper!!)

    init {
        // The wrapped feed's listener is replaced by a DispatchingCallback that holds this object.
        wrappedFeed.listener = DispatchingCallback(26, this)
    }

    override fun isPaged(): Boolean {
        // Evaluates as (!connected && fetched) || wrapped paged: offline with fetched true reports
        // paged even when the wrapped feed does not.
        return !NetworkUtils.isConnected() && fetched || wrappedFeed.isPaged()
    }

    override fun getFeedName(): String {
        return wrappedFeed.getFeedName()
    }

    override fun reset() {
        wrappedFeed.reset()
    }

    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        return if (NetworkUtils.isConnected()) {
            wrappedFeed.fetchItems()!!
        } else {
            // Offline: serve the articles cached for this feed
            val loaded = io.reactivex.internal.operators.single.SingleFromCallable(ServiceInfoLoadTask(1, this))
            val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(loaded, BlockListMapper(AppUtils()))
            val observed = io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(mapped, CallbackRouter(28, DispatchingFunction(13, this)))
            // Any error in the offline chain yields an empty list instead of failing the stream.
            io.reactivex.internal.operators.single.SingleOnErrorReturn<Any?>(observed, null, ArrayList<DisplayItem>()).toObservable() as io.reactivex.Observable<List<DisplayItem>>
        }
    }

    override fun fetchMissingArticles(items: List<DisplayItem>): io.reactivex.Observable<List<DisplayItem>> {
        return wrappedFeed.fetchMissingArticles(items)
    }

    /** The id this feed's articles are stored under in the articles table. */
    val collectionId: String
        get() = cacheFileName

    fun storeItems(articles: JsonArray?, elapsedTimeMs: Int, statusCode: Int) = publishItems(articles, elapsedTimeMs, statusCode)

    override fun publishItems(articles: JsonArray?, elapsedTimeMs: Int, statusCode: Int) {
        try {
            saveArticles(articles)
        } catch (e: IOException) {
            logging.Logger.e(e)
        }
    }

    fun saveArticles(articles: JsonArray?) {
        // A null array stores nothing and opens no transaction.
        if (articles == null) return
        val db: SQLiteDatabase = store2.databaseHelper.getDatabase()
        db.beginTransaction()
        try {
            for (article in articles) {
                try {
                    val articleJson = SettingsJsonParser.optFirstJsonObject(article, "Data", "data")

                    // A missing Data/data object makes the !! throw, which the per-article catch
                    // swallows, so only that article is skipped.
                    val parsed: Article = ArticleJsonParser.parseArticle(articleJson!!)
                    // Skips articles without categories
                    if (parsed.categories.isEmpty()) {
                        // Only this article is skipped; the loop goes on with the next one.
                        continue
                    }
                    val values = ContentValues()
                    values.put("article_id", parsed.rootTitle)
                    values.put("collection_id", cacheFileName)
                    values.put("article_json", article.toString())
                    // Stores the whole element, not only its Data object; insertOrThrow failures
                    // are also swallowed per article, so the other rows still commit.
                    db.insertOrThrow("articles", null, values)
                } catch (ignore: Throwable) {
                }
            }
            // Reached only if the loop finishes; an exception escaping it skips this call, so
            // endTransaction in finally rolls back every insert from this call.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            db.endTransaction()
        }
    }
}
