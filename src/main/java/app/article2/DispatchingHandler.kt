/*
 * One class implements several RxJava functional interfaces plus a tag-click listener, so a single
 * instance can stand in wherever any of them is expected. Which method runs depends on where the
 * instance is plugged in: accept as a consumer, test as a predicate, the one-argument apply as a
 * mapper, and the two- and four-argument apply as combiners. Each method casts target to the
 * function type its selector implies and invokes it, so a mismatched selector and target fails
 * with ClassCastException at call time.
 */
package app.article2

import app.actions.ArticleActionListener
import app.article.Tag
import bookdata.BookBookmarks
import bookdata.BookHighlights
import app.palette.BookReadingLocation
import app.reader2.BookLicenseController.OpenBookDetails
import app.callback.MixedFunction
import app.callback.ParamFunction
import app.catalog2.CatalogUiLambda
import app.details.ComposeActionHandler
import app.reader.BookDetailsCombiner
import app.repository.ReaderMapFunction
import app.ui.callbacks.SignInPromptAction
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel

/**
 * Shared adapter for several callback interfaces; [selector] picks which [target] is called.
 */
class DispatchingHandler(
  val selector: Int,
  val target: Any
) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function4<Any?, Any?, Any?, Any?, Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any>,
  TagsPanel.TagClickListener, io.reactivex.functions.BiFunction<Any, Any, Any?> {
  /**
   * Tag clicks ignore selector and wrap the tag in a home feed section for the listener.
   */
  override fun onTagClick(tag: Tag?) {
    (target as ArticleActionListener).onSectionSelected(HomeFeedSection(tag))
  }
  override fun test(t: Any): Boolean = when (selector) {
    // The result is cast to Boolean, so the target must return a Boolean or the cast throws.
    6 -> (target as MediaUrls)(t) as Boolean
    else -> (target as MixedFunction)(t) as Boolean
  }
  override fun accept(t: Any?) {
    when (selector) {
      9, 10 -> (target as SignInPromptAction)(t)
      0, 3, 15, 22, 24 -> (target as MediaUrls)(t)
      1, 26, 27 -> (target as ParamFunction)(t)
      else -> when (selector) {
        13 -> (target as CatalogUiLambda)(t)
      }
    }
  }
  override fun apply(t: Any): Any? = when (selector) {
    19 -> (target as MediaUrls).invoke(t)
    2 -> (target as MixedFunction)(t)
    5 -> (target as ParamFunction).invoke(t)
    7 -> (target as MediaUrls)(t)
    // This is the only mapper branch that narrows its input, so it needs a BookBookmarks value.
    4 -> (target as ReaderMapFunction)(t as BookBookmarks)
    17 -> (target as MediaUrls).invoke(t)
    18 -> (target as ParamFunction).invoke(t)
    21 -> (target as MediaUrls).invoke(t)
    else -> (target as MixedFunction)(t)
  }
  override fun apply(t: Any, data: Any): Any = (target as ComposeActionHandler).invoke(t, data) as Any
  /**
   * Arguments are cast in order to book details, reading location, bookmarks and highlights before
   * being combined.
   */
  override fun apply(t: Any, `object`: Any, h: Any, requestId: Any): Any = (target as BookDetailsCombiner).invoke(t as OpenBookDetails, `object` as BookReadingLocation, h as BookBookmarks, requestId as BookHighlights) as Any
}
