package app.util

/**
 * True when both lists hold equal elements in the same order.
 */
fun listsEqual(first: List<*>, second: List<*>): Boolean {
    if (first.size != second.size) return false
    for (i in first.indices) {
        if (first[i] != second[i]) return false
    }
    return true
}
