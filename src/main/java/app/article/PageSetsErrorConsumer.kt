package app.article

/**
 * Error path of IssueLayout.fetchPageSets (kind 0): the failure is logged and the layout keeps
 * the page sets it had.
 */
class PageSetsErrorConsumer(@JvmField val kind: Int) : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(error: Throwable) {
        logging.Logger.Forest.e(error)
    }
}
