package publications.hub

/**
 * Told each new state of a hub content load (a section's latest issues: Loading, Success or
 * Error), so the hub can rebuild its rows.
 */
fun interface ContentUpdateCallback {
    operator fun invoke(state: Any?)
}

/** The latest-issues cache names the section callback so. */
typealias SectionIssuesCallback = ContentUpdateCallback
