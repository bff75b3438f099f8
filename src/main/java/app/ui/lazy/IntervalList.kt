/*
 * Keeps items as consecutive index ranges, each tied to its item provider, and finds the range
 * that holds a global index. Ranges are appended in order, so their starts ascend, which lets
 * intervalAt binary-search them; the last range found is cached.
 */
package app.ui.lazy

import androidx.compose.runtime.collection.MutableVector

class IntervalList<T> {
    val intervals = MutableVector<LazyLayoutRange<T>>(16)
    var size = 0
    var lastInterval: LazyLayoutRange<T>? = null

    fun addInterval(size: Int, itemProvider: T) {
        if (size < 0) {
            LayoutChecks.throwIllegalArgument("size should be >=0")
        }

        if (size == 0) {
            return
        }

        // A new range starts at the running total. For example, adding 3 and then 5 gives ranges
        // starting at 0 and 3, and a size of 8.
        val newInterval = LazyLayoutRange(startIndex = this.size, size = size, itemProvider)
        this.size += size

        intervals.add(newInterval as LazyLayoutRange<T>)
    }

    fun intervalAt(index: Int): LazyLayoutRange<T> {
        if (index < 0 || index >= size) {
            LayoutChecks.throwIndexOutOfBounds("Index $index, size $size")
        }

        // The cached range is checked first. For example, after index 4 was found in the range
        // starting at 3, index 6 returns that range without a search.
        val last = lastInterval
        if (last != null) {
            if (index >= last.startIndex && index < last.startIndex + last.size) {
                return last
            }
        }
        return intervals[app.factory3.InternalModule.binarySearch(index, intervals)].also {
            lastInterval = it
        }
    }
}
