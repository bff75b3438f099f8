/*
 * Adapts one object to the RxJava Consumer, Function and Predicate interfaces and routes each call
 * by the integer kind to the callback held in target. The kind and target are fixed at
 * construction and must match, because each branch casts target to the type it expects; a
 * mismatched pair throws ClassCastException when the stream calls in. The same instance can fill
 * any of the three roles, but each role reads only the kinds in its own when.
 */
package app.callbacks4

import android.net.Uri
import android.view.View
import android.widget.Toast
import app.callback.CallbackDispatcher
import app.callbacks3.MultiActionFunction
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import app.feed4.CategoryFeed
import app.reader2.OpenBookChain
import app.widget.topstories.ActionHandler
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import logging.Logger
import io.reactivex.Single

class ConsumerDispatcher(
    private val kind: Int,
    private val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any> {

    override fun test(t: Any): Boolean {
        return when (kind) {
            // Kind 5 tests through a ResultMapper, and every other kind treats target as a
            // ResultHandler. The result is cast to Boolean, so a callback that returns anything
            // else throws.
            5 -> (target as ResultMapper).invoke(t) as Boolean
            else -> (target as ResultHandler).invoke(t) as Boolean
        }
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Any? {
        when (kind) {
            7 -> return (target as ResultMapper).invoke(t)
            11 -> return (target as CallbackDispatcher).invoke(t)
            15 -> return (target as CallbackDispatcher).invoke(t)
            16 -> return (target as ActionHandler).invoke(t)
            17 -> return  (target as MultiActionFunction).invoke(t)
            18 -> return (target as OpenBookChain).invoke(t as app.reader2.BookLicenseController.OpenBookState)
            // Error fallback: the throwable is logged and replaced by the URI built from the
            // target builder.
            19 -> {
                val throwable = t as Throwable
                val logger = Logger.errorLogger
                logger.logError(throwable)
                return (target as Uri.Builder).build()
            }
            20 -> return (target as ResultMapper).invoke(t)
            24 -> return (target as CallbackDispatcher).invoke(t)
            // Each item of type 2 is cast to ArticleItem and tagged with the feed's home section;
            // without a section the list passes through unchanged. Wrapping the list in a Single
            // fits this kind for flatMap.
            25 -> {
                val items = t as List<DisplayItem>
                (target as CategoryFeed).section?.let {
                    for (item in items) {
                        if (item.type == 2) {
                            (item as ArticleItem).article.setHomeSection(it)
                        }
                    }
                }
                return Single.just(items)
            }
            else -> return null
        }
    }

    @Throws(Exception::class)
    override fun accept(t: Any?) {
        // Kinds without a branch here do nothing.
        when (kind) {
            0 -> {
                val response = t as JsonElement
                (target as CollectionBookmarkDialog).let {
                    it.dismissProgress()
                    it.showLabelList()

                    val progressMessage = it.findViewById<View>(R.id.progressMessage)
                    progressMessage.visibility = View.VISIBLE

                    it.bookmarksContainer.visibility = View.GONE

                    it.refreshCollections()
                }
            }
            // t!! throws NullPointerException when the stream delivers null, unlike the
            // CallbackDispatcher kinds, which pass null through.
            1 -> (target as ResultMapper).invoke(t!!)
            3 -> {
                (target as BaseRenderView).postInvalidate()
            }
            4, 10, 22, 26 -> (target as CallbackDispatcher).invoke(t)
            6 -> (target as ResultMapper).invoke(t!!)
            9 -> (target as CallbackDispatcher).invoke(t)
            13, 21, 23 -> (target as ActionHandler).invoke(t)
            // Error handler: it hides the comment thread's progress view and shows the throwable's
            // localized message in a long toast.
            28 -> {
                val throwable = t as Throwable
                (target as BaseCommentsThreadView).let {
                    it.progressView.visibility = View.GONE
                    Toast.makeText(it.context, throwable.localizedMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
