// Branches of CyveVanHelper (app.article3) that no code in this part of the program constructs, kept verbatim.
package app.article3

import common.TaskCallable
import api.ItemComparator
import results.ValueHolder
import transfer.TransferTask

class CyveVanHelperUnbuilt {
    /**
     * cache is not stored; the helper is kind 0, whose accept saves through ConfigCache.save.
     */
    constructor(cache: ConfigCache) : this(0)

    fun accept(value: Any?) {
        when (kind) {
            0 -> ConfigCache.save(value as JsonElement)
        }
    }

    fun apply(value: Any): Any? {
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
}
