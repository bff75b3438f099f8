/*
 * Acts as an Rx function, predicate and consumer and as a double mapping in one object, and only
 * apply depends on type. apply either sorts a copy of a collection list or turns a JSON array into
 * search history items. test negates a Boolean, accept publishes a loaded AppConfig, and map
 * returns its input.
 */
package androidx.activity

import app.articles.AppConfig
import articles.AppConfigEvent
import app.bus.EventBus
import app.collection.CollectionLoader
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import curves.DoubleMapping
import kotlin.jvm.internal.Intrinsics
import app.search.SearchHistoryItem
import java.util.ArrayList
import java.util.Collections

/**
 * Shared callback that picks its behaviour from [type].
 */
class TypeSwitchCallback(@JvmField val type: Int) : io.reactivex.functions.Function<Any?, Any?>,
    DoubleMapping, io.reactivex.functions.Predicate<Any?>, io.reactivex.functions.Consumer<Any?> {

    override fun map(d: Double): Double {
        return d
    }

    override fun test(obj: Any): Boolean {
        return !(obj as Boolean)
    }

    override fun accept(obj: Any?) {
        val config = obj as AppConfig
        // The loading flag is cleared before the config is emitted and the event is posted, so
        // listeners already see loading as finished.
        AppConfig.configLoading = false
        AppConfig.instances.onNext(config)
        EventBus.instance.post(AppConfigEvent())
    }

    override fun apply(obj: Any): Any? {
        when (type) {
            1 -> {
                // Sorting a copy leaves the caller's list unchanged.
                val collection = ArrayList<Any?>(obj as List<*>)
                @Suppress("UNCHECKED_CAST")
                Collections.sort(collection, CollectionLoader.CollectionOrderComparator() as Comparator<Any?>)
                return collection
            }

            else -> {
                // A null element gives an empty list, and Gson throws IllegalStateException for an
                // element that is not an array. Each entry is read with asString, so
                // ["news","sport"] gives two items.
                val history: JsonArray? = (obj as JsonElement?)?.asJsonArray
                val array: ArrayList<SearchHistoryItem> = ArrayList<SearchHistoryItem>()
                if (history != null) {
                    array.ensureCapacity(history.size())
                    var i = 0
                    val size: Int = history.size()
                    while (i < size) {
                        array.add(SearchHistoryItem(history[i].asString))
                        i++
                    }
                }
                return array
            }
        }
    }

    companion object {
        /** Builds a string from [text] and checks it is not null, reporting [message] otherwise. */
        @JvmStatic
        fun newString(capacity: Int, text: String?, message: String?): String {
            // StringBuilder appends a null text as the four characters "null", so the result is
            // never null.
            val result = StringBuilder(capacity).append(text).toString()
            Intrinsics.checkNotNullExpressionValue(result, message)
            return result
        }

        /**
         * Changes the caller's builder and returns its whole content. For example, a builder
         * holding "x" with 5 and ';' gives "x5;".
         */
        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, value: Int, suffix: Char): String {
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }
    }
}
