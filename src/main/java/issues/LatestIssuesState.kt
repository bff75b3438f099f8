package issues

/**
 * The latest-issues grid's state: the issues loaded so far, and whether more are loading or the
 * last load failed.
 */
data class LatestIssuesState(
    val latestIssues: List<Any?>,
    val loading: Boolean,
    val failed: Boolean
)
