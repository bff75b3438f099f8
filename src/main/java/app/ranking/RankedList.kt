package app.ranking

/**
 * A list whose entries are ordered by their key (IssueComparator kind 1 compares two entries' keys).
 */
interface RankedList {
    interface Entry {
        val key: Comparable<*>?
    }
}
