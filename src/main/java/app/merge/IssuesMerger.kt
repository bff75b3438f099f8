package app.merge

/**
 * The zip step of the hub's latest-issues load (publications/hub/HubViewModel2.loadLatestIssues,
 * kind 2): the publication looked up by its parent cid and its masthead info, paired in that order
 * for the consumer.
 */
class IssuesMerger(private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(publication: Any?, masthead: Any?): Any? = Pair(publication, masthead)
}
