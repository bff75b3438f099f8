package app.issues

/**
 * The issues grid's state: the issues shown, whether more are loading, and whether the footer
 * row is shown after them.
 */
data class IssuesState(
    val items: List<*>,
    val isLoading: Boolean,
    val showFooter: Boolean
)
