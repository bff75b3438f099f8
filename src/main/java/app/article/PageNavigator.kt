/*
 * A Page for one index of an IssueLayout; the single-page and last-page checks flip for
 * right-to-left issues.
 */
package app.article

class PageNavigator(private val pageIndex: Int, issueLayout: IssueLayout, layoutRect: LayoutRect) : Page() {
    init {
        index = pageIndex
        name = pageIndex.toString()
        sectionName = index.toString()
        issue = issueLayout
        bounds = layoutRect
        columnOffsets = intArrayOf(100)
    }

    override fun isSinglePage(): Boolean {
        return if (issue.isRightToLeft) pageIndex != 0 else pageIndex == 0
    }

    override fun isLastPage(): Boolean {
        return if (issue.isRightToLeft) index == 0 else index != 0
    }

    override fun openInIssue() {
        // Index 0 sets download mode 1; any other index n sets n-1, so index 1 sets 0.
        if (index == 0) {
            issue.getIssue()!!.setDownloadMode(1)
        } else {
            issue.getIssue()!!.setDownloadMode(index - 1)
        }
    }
}
