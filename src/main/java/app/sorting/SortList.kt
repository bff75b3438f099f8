package app.sorting

/**
 * A list whose entries are ordered by their keys (ItemComparator kind 1 compares them).
 */
class SortList {
    class SortEntry(val key: String)
}
