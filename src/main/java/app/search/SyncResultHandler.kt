package app.search

/**
 * Runs once a search-history sync step completes. Kind 0 (ClearHistoryItem, after the remote
 * history delete): the suggestions are filtered again for the current query, so the cleared
 * history rows leave the list.
 */
class SyncResultHandler(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Action {

    override fun run() {
        when (kind) {
            0 -> {
                val owner = (target as ClearHistoryItem).owner
                owner.filter.filter(owner.searchView.query)
            }
        }
    }
}
