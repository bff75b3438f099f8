package app.scoring

/**
 * An item carrying a score; IssueComparator kind 2 sorts higher scores first.
 */
interface ScoredItem {
    fun score(): Float
}
