package transport.cct

import app.callbacks6.AccountCallback
import articles.SimilarArticleItem
import app.catalog.cache.PairCombiner
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileTrackerErrorLog
import functions.Combiner
import listeners.Listener
import app.callbacks3.ReaderLocationCallback
import mapping.Mapper
import app.onboarding2.StatusMerger
import io.reactivex.internal.operators.single.SingleMap
import app.ui2.OrderHelper
import app.paymentflow.ui.PremiumErrorHandler
import io.reactivex.Single
import app.reader.BookReaderMapper
import app.repository.DispatchFunction
import search.SearchResultsLoader
import app.sharing.JsonShareCallback
import app.feed4.PrependArticle
import app.feed4.SimilarArticlesFeed
import app.callback.FragmentSwitchLambda
import app.callback.MastheadBinder
import java.io.IOException

/**
 * Shared callback object that forwards to [target]; [kind] selects which behaviour applies.
 */
class CctCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : io.reactivex.functions.Function<Any?, Any?>,
    Combiner<Any?, Any?, Any?>, io.reactivex.functions.Consumer<Any?>, OrderHelper.OrderCallback {

    /**
     * Dispatch depends on kind. Unlisted kinds fall back to DispatchFunction, and a target of the
     * wrong type throws ClassCastException.
     */
    override fun accept(value: Any?) {
        when (kind) {
            3 -> (target as ProfileTrackerErrorLog.ErrorCallback)(value)
            4 -> (target as Listener)(value)
            5, 7, 12, 14, 19, 24 -> (target as FragmentSwitchLambda)(value)
            16, 20 -> (target as DispatchFunction)(value!!)
            22 -> (target as PremiumErrorHandler)(value)
            else -> (target as DispatchFunction)(value!!)
        }
    }

    override fun apply(value: Any): Any? {
        return when (kind) {
            6 -> (target as MastheadBinder)(value as masthead2.MastheadDto)
            9 -> (target as Mapper)(value)
            10 -> (target as DispatchFunction)(value)
            11 -> (target as DispatchFunction)(value)
            13 -> (target as JsonShareCallback)(value as JsonElement)
            15 -> (target as FragmentSwitchLambda)(value)
            17 -> {
                // Kind 17 stores the list on the loader's holder and returns that same holder.
                val holder = (target as SearchResultsLoader.ResultsHandler).`this$0`.itemHolder
                holder.searchResult.items = value as List<Nothing>?
                holder
            }
            18 -> (target as DispatchFunction)(value)
            21 -> (target as ReaderLocationCallback)(value)
            25 -> {
                val json = (value as JsonElement).asJsonObject
                val feed = target as SimilarArticlesFeed
                // A missing or non-array "Items" yields an error single instead of throwing.
                if (json.has("Items") && json.get("Items").isJsonArray) {
                    val items = json.get("Items").asJsonArray
                    // An empty page marks the feed exhausted and emits one placeholder item.
                    if (items.size() == 0) {
                        feed.exhausted = true
                        return Single.just(
                            mutableListOf<SimilarArticleItem>(SimilarArticleItem())
                        )
                    }
                    // initial must be captured before offset advances. For example, offset 0 with
                    // 10 items gives initial true and a new offset of 11.
                    val initial = feed.offset == 0
                    feed.offset += items.size() + 1
                    val loaded = feed.loadItems(items, feed.requestParams)
                    SingleMap(loaded, PrependArticle(feed, initial))
                } else {
                    Single.error<Any>(
                        IOException("Something went wrong")
                    )
                }
            }
            28 -> (target as AccountCallback)(value)
            else -> (target as BookReaderMapper)(value)
        }
    }

    /**
     * The action runs only on a true result; false is ignored.
     */
    override fun onResult(t1: Boolean) {
        if (t1) {
            (target as () -> Any?)()
        }
    }

    /**
     * Kind 8 merges statuses; every other kind uses PairCombiner.
     */
    override fun combine(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            8 -> (target as StatusMerger)(t1 as app.onboarding2.OnboardingStatus, t2 as app.onboarding2.OnboardingStatus)
            else -> (target as PairCombiner)(t1, t2)
        }
    }
}
