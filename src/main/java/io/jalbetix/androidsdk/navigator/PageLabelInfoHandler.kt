package io.jalbetix.androidsdk.navigator

/**
 * The label list is passed through as received, even when empty.
 */
internal class PageLabelInfoHandler(private val navigator: Navigator) : (List<PageLabelInfo>) -> Unit {
    override fun invoke(pageLabels: List<PageLabelInfo>) {
        navigator.onPageLabelInfoChanged(pageLabels)
    }
}
