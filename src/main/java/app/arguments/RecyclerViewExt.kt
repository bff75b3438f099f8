/*
 * Counts items from the last attached child onward, including that child (10 items, last child at
 * 7 gives 3); returns -1 with no children or no adapter.
 */
package app.arguments

import androidx.recyclerview.widget.RecyclerView

val RecyclerView.remainingItemCount: Int get() {
    if (childCount > 0) {
        val positionOfLastChildElement = getChildAdapterPosition(getChildAt(childCount - 1))

        adapter?.let {
            return it.itemCount - positionOfLastChildElement
        }
    }

    return -1
}
