package transport.cct

import app.callbacks6.AccountCallback
import app.catalog.cache.PairCombiner
import com.google.gson.JsonElement
import functions.Combiner
import app.callbacks3.ReaderLocationCallback
import app.ui2.OrderHelper
import app.paymentflow.ui.PremiumErrorHandler
import app.repository.DispatchFunction
import app.sharing.JsonShareCallback
import app.callback.FragmentSwitchLambda
import articles.SimilarArticleItem
import app.feed4.PrependArticle
import app.feed4.SimilarArticlesFeed
import java.io.IOException
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap

/**
 * Shared callback object that forwards to [target]; [kind] selects which behaviour applies.
 */
class CctCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : io.reactivex.functions.Function<Any?, Any?>,
    Combiner<Any?, Any?, Any?>, io.reactivex.functions.Consumer<Any?>, OrderHelper.OrderCallback {

    /**
     * Kinds 5, 7, 12, 14, 19 and 24 go to a FragmentSwitchLambda and kind 22 to a
     * PremiumErrorHandler. Every other kind goes to a DispatchFunction with value forced non-null,
     * so a null value there throws.
     */
    override fun accept(value: Any?) {
        when (kind) {
            5, 7, 12, 14, 19, 24 -> (target as FragmentSwitchLambda)(value)
            16, 20 -> (target as DispatchFunction)(value!!)
            22 -> (target as PremiumErrorHandler)(value)
            else -> (target as DispatchFunction)(value!!)
        }
    }

    /**
     * An unlisted kind throws IllegalArgumentException naming it.
     */
    override fun apply(value: Any): Any? {
        return when (kind) {
            10 -> (target as DispatchFunction)(value)
            11 -> (target as DispatchFunction)(value)
            13 -> (target as JsonShareCallback)(value as JsonElement)
            15 -> (target as FragmentSwitchLambda)(value)
            18 -> (target as DispatchFunction)(value)
            21 -> (target as ReaderLocationCallback)(value)
            // Kind 25 handles one page of a similar-articles response and returns a Single.
            25 -> {
                val json = (value as JsonElement).asJsonObject
                val feed = target as SimilarArticlesFeed
                // A missing or non-array "Items" field gives an error Single rather than a thrown
                // exception.
                if (json.has("Items") && json.get("Items").isJsonArray) {
                    val items = json.get("Items").asJsonArray
                    // An empty page marks the feed exhausted and still emits a list with one
                    // default item.
                    if (items.size() == 0) {
                        feed.exhausted = true
                        return Single.just(
                            mutableListOf<SimilarArticleItem>(SimilarArticleItem())
                        )
                    }
                    // This is read before offset advances, so initial is true only when offset is
                    // still 0.
                    val initial = feed.offset == 0
                    // For example, a first page of 10 items moves offset from 0 to 11.
                    feed.offset += items.size() + 1
                    val loaded = feed.loadItems(items, feed.requestParams)
                    // The loaded result is mapped through PrependArticle, which is told whether
                    // this is the first page.
                    SingleMap(loaded, PrependArticle(feed, initial))
                } else {
                    Single.error<Any>(
                        IOException("Something went wrong")
                    )
                }
            }
            28 -> (target as AccountCallback)(value)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * The target runs as a no-argument function only on true.
     */
    override fun onResult(t1: Boolean) {
        if (t1) {
            (target as () -> Any?)()
        }
    }

    /**
     * No kind is handled, so every call throws.
     */
    override fun combine(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
