/*
 * Adapts stored callbacks to RxJava's Function, Consumer and BiConsumer interfaces, with the int
 * type choosing how the callback is cast and used. The two-argument accept ignores type and calls
 * the callback as a two-parameter function. For type 0, apply turns a list of articles into
 * sectioned display items for a LanguageFeed; other types forward the value to the callback and
 * cast its result.
 */
package app.feed4

import issueaccess.IssueAccessStatus
import app.account3.StateUpdater
import android.text.TextUtils
import android.view.View
import app.article.Article
import app.articles.CommentThread
import app.catalog2.CatalogUiLambda
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.comments.CommentThreadAdapter
import app.callbacks3.DispatchFunction
import publications.hub.ToggleHandler
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed.item.TitleItem
import java.util.HashSet
import java.util.LinkedList

class CallbackAdapter(val type: Int, val callback: Any) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.BiConsumer<Any?, Any?> {
    override fun accept(first: Any?, second: Any?) {
        (callback as (Any?, Any?) -> Any?).invoke(first, second)
    }

    override fun accept(t1: Any?) {
        when (type) {
            1 -> (callback as StateUpdater).invoke(t1!!)
            3 -> (callback as DispatchFunction).invoke(t1)
            4 -> (callback as CatalogUiLambda).invoke(t1)
            6 -> (callback as ToggleHandler).invoke(t1)
            else -> {
                // Every type other than 1, 3, 4 and 6 treats the value as a loaded comment thread:
                // progress is hidden, a new adapter is built from the thread, and the view
                // refreshes.
                t1 as CommentThread
                val view = callback as BaseCommentsThreadView
                view.progressView.visibility = View.GONE
                view.threadData = t1
                view.commentsInfo = CommentThreadAdapter(view.threadData, view.handler, view.service, view.settings.featureFlags.commentFlags)
                view.onRefresh()
            }
        }
    }

    override fun apply(t2: Any): Any? {
        return when (type) {
            0 -> {
                (t2 as List<Article>)
                val feedFragment = callback as LanguageFeed
                feedFragment.loaded = true
                val items = LinkedList<DisplayItem>()
                var sectionName: String? = null
                val encounteredTitles = HashSet<String>()
                // A title item starts each section; repeated articles within a section are skipped
                for (article in t2) {
                    val sourceInfo = article.sourceInfo
                    if (!TextUtils.equals(sectionName, sourceInfo.sectionName)) {
                        sectionName = sourceInfo.sectionName
                        items.add(TitleItem(sectionName, sourceInfo.index))
                        // Clearing here limits deduplication to one run of a section: with
                        // sections A, A, B, A whose articles all share rootTitle x, the result is
                        // title A, x, title B, x, title A, x.
                        encounteredTitles.clear()
                    }
                    val rootTitle = article.rootTitle
                    if (!encounteredTitles.contains(rootTitle)) {
                        items.add(ArticleItem(article))
                        encounteredTitles.add(rootTitle)
                    }
                }
                // The list goes out as a one-item Observable, not as a plain list.
                io.reactivex.Observable.just(items)
            }
            2 -> {
                (callback as DispatchFunction).invoke(t2) as IssueAccessStatus
            }
            else -> (callback as DispatchFunction).invoke(t2) as List<*>
        }
    }
}
