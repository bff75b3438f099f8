package app.article3

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo

import common.TaskCallable

import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Collections

import api.ItemComparator
import results.ValueHolder
import transfer.TransferTask

/**
 * Callbacks for hotspot loading and map setup; [kind] selects the body.
 */
class CyveVanHelper(private val kind: Int) : io.reactivex.functions.Consumer<Any>, bb.h_2, io.reactivex.functions.Function<Any, Any>, bb.e_2 {

    /**
     * cache is not stored; the helper is kind 0, whose accept saves through ConfigCache.save.
     */
    constructor(cache: ConfigCache) : this(0)

    @Throws(FileNotFoundException::class)
    override fun accept(value: Any?) {
        // Kind 0 saves JSON; every other kind passes the value to logging.Logger.Forest as a throwable.
        when (kind) {
            0 -> ConfigCache.save(value as JsonElement)
            else -> logging.Logger.e(value as Throwable)
        }
    }

    override fun apply(value: Any): Any? {
        // Kinds other than 4 and 5 unwrap a ValueHolder.
        return when (kind) {
            4 -> {
                val task = value as TransferTask
                val callable = TaskCallable(0, task)
                io.reactivex.internal.operators.single.SingleFromCallable<Any?>(callable)
            }
            5 -> {
                // Parses a JSON array of hotspots and sorts them
                val element = value as JsonElement?
                val list = ArrayList<HotSpotInfo>()
                // A null element gives an empty list; a non-array element makes asJsonArray throw.
                if (element != null) {
                    val asJsonArray = element.asJsonArray
                    if (asJsonArray != null) {
                        for (i in 0 until asJsonArray.size()) {
                            list.add(HotSpotInfo(asJsonArray.get(i).asJsonObject))
                        }
                        // Sorted in place once all items are added.
                        Collections.sort(list, ItemComparator(0))
                    }
                }
                list
            }
            else -> (value as ValueHolder).value
        }
    }

    // Failures are ignored.
    override fun b(exception: Exception) {}

    /**
     * Only logs; a renderer other than LATEST or LEGACY gets the fallback message.
     */
    override fun d(renderer: xc.b_2.a_2) {
        val message = when (renderer) {
            xc.b_2.a_2.LATEST -> "The latest version of the renderer is used."
            xc.b_2.a_2.LEGACY -> "The legacy version of the renderer is used."
            else -> "Unknown version of the renderer is used. Shouldn't happen"
        }
        val logger = logging.Logger.Forest
        logger.tag("CyveVan")
        logger.i(message)
    }

    companion object {
        @JvmStatic
        fun combineHash(value: Int, multiplier: Int, flag: Boolean): Int {
            // Example: true hashes to 1231, so value 1, multiplier 31 gives (1231 + 1) * 31 =
            // 38192.
            return (flag.hashCode() + value) * multiplier
        }

        @JvmStatic
        fun concat(first: String, second: String, third: String): StringBuilder {
            // The builder is returned so callers can append more.
            return StringBuilder(first).append(second).append(third)
        }
    }
}
