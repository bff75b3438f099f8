/*
 * One class acts as an Rx Consumer, an Rx Function and a window insets listener, with kind
 * choosing what accept and apply do with target. accept covers several kinds: setting page
 * bitmaps, flagging articles that appear in an issue grid, reloading the trial offer, caching
 * articles, and reacting to order updates. Unknown kinds call target as a one-argument function.
 * apply calls target as a function for every kind. Insets handling ignores kind.
 */
package app.dispatch

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.view.WindowInsets
import app.article.Article
import app.data.ArticleRequests
import app.di5.AppContainer
import app.events.StatusEvent
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.issue.model.IssueIndex as ArticleGrid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableHide as CompletableWrapper
import io.reactivex.internal.observers.CallbackCompletableObserver as ConsumerObserver
import app.ui2.OrderHelper
import app.factory2.StateHolder
import app.ui.callbacks.MultiActionRunnable
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.SelectableViewPage

class ActionRouter(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any, Any?>, OnApplyWindowInsetsListener {

    @Suppress("DEPRECATION")
    override fun onApplyWindowInsets(v: View, originalInsets: WindowInsetsCompat): WindowInsetsCompat {
        // If toWindowInsets returns null, padding is left untouched and the insets still pass
        // through.
        originalInsets.toWindowInsets()?.let { insets ->
            val top: Int
            val bottom: Int
            when {
                // From API 30 the typed system bar query is used. Older releases read the
                // deprecated system window fields, which the suppression covers.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    top = insets.getInsets(WindowInsets.Type.systemBars()).top
                    bottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom
                }
                else -> {
                    top = insets.systemWindowInsetTop
                    bottom = insets.systemWindowInsetBottom
                }
            }
            (target as View).setPadding(0, top, 0, bottom)
        }
        // The insets are returned unconsumed, so child views still receive them.
        return originalInsets
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            // The cast allows a null value, which is passed on as is.
            1 -> (target as SelectableViewPage).setImageBitmap(value as Bitmap?)
            13 -> {
                val grid = value as ArticleGrid
                val layout = (target as NewspaperView).reader.issueLayout
                // Four identifiers from each cell go into one set, and a child matches if its id
                // equals any of them. Because matching uses equals, the id must have the same
                // boxed type as a stored value; a Long never equals an Int.
                val ids = HashSet<Any?>()
                // lastGroupIndex and getLastPageIndex(row) are inclusive, hence the +1. For example,
                // lastGroupIndex = 2 visits rows 0, 1 and 2. Columns are read per row, so rows may
                // differ in length.
                for (row in 0 until grid.lastGroupIndex + 1) {
                    for (column in 0 until grid.getLastPageIndex(row) + 1) {
                        val cell = grid.getPage(row, column)
                        // Empty grid slots return null and add nothing.
                        if (cell != null) {
                            ids.add(cell.articleId)
                            ids.add(cell.articleKey)
                            ids.add(cell.articleIdLong)
                            ids.add(cell.regionId)
                        }
                    }
                }
                for (article in layout.buildArticleList()) {
                    // Each article's chain is gathered, and every member whose id is in the set is
                    // flagged. This code only sets inGrid to true and never clears it.
                    val related = article.collectChain(true, true)
                    for (child in related) {
                        if (ids.contains(child.id)) {
                            child.inGrid = true
                            // fails on a null entry in the related list
                            for (other in related) {
                                other.javaClass
                            }
                        }
                    }
                }
            }
            16 -> {
                // TrialPresenter's account-change subscription (the only one built): the event is
                // only cast, and the trial offer is checked again (not silently).
                value as app.events.AccountChangedEvent?
                (target as app.trial.TrialPresenter).load(false)
            }
            // The cache key pairs the article with target, so target must be a String.
            17 -> ArticleRequests.cachedArticles.add(ArticleRequests.ArticleKey(value as Article, target as String))
            25 -> {
                val helper = target as OrderHelper
                val issueKey = value as OrderHelper.IssueKey
                // Reads of listener and orderState happen while holding the helper's lock.
                synchronized(helper) {
                    // The new service goes to the listener's view only when it differs from the
                    // order's current service and the view is an ArticleDetailsView. Other view
                    // types are left alone.
                    if (helper.listener != null && !issueKey.service.equals(helper.orderState.service)) {
                        val listener = helper.listener
                        val service = issueKey.service
                        (listener.view as? ArticleDetailsView)?.currentService = service
                    }
                    // Issues reload only when the key's issue code matches the current order's.
                    // This check runs even when the listener is null.
                    if (helper.orderState.issueCode.equals(issueKey.issueCode)) {
                        helper.loadIssues()
                    }
                }
            }
            else -> (target as (Any?) -> Any?)(value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? {
        // The four listed kinds and the else branch call target the same way. Only the else branch
        // also casts the result to List, so a non-list result, including null, throws there.
        return when (kind) {
            19 -> (target as (Any) -> Any?)(value)
            21 -> (target as (Any) -> Any?)(value)
            27 -> (target as (Any) -> Any?)(value)
            24 -> (target as (Any) -> Any?)(value)
            else -> (target as (Any) -> Any?)(value) as List<*>
        }
    }
}
