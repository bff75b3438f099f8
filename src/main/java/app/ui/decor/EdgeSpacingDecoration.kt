package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.articles.IssueInfo

class EdgeSpacingDecoration
/**
 * @property isReversed is the recycler view orientation reversed, typically when in RTL
 * @property spacing the desired spacing to correct at the edges
 */
    (
    private val isReversed: Boolean,
    private val spacing: Int,
    items: ArrayList<IssueInfo?>?
) : RecyclerView.ItemDecoration() {

    private var itemCount = 0
    private var orphanPositions: MutableSet<Int> = LinkedHashSet()

    // Index i is an orphan when its version is odd and exactly one above the previous item's, e.g.
    // versions 2 then 3. A null item throws.
    init {
        if (items != null && items.isNotEmpty()) {
            itemCount = items.size
            orphanPositions = LinkedHashSet()

            var previousVersion = -1
            items.forEachIndexed { index, issueInfo ->
                val issueVersion = issueInfo!!.version
                // does the spread of the previous item match the current - 1 and
                // does the current spread end in an odd number?
                if (previousVersion == issueVersion - 1 && issueVersion % 2 == 1) {
                    orphanPositions.add(index)
                }
                previousVersion = issueInfo.version
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        // Orphans after position 0 get no leading gap, so they sit flush with the item before
        // them. isReversed swaps the leading side to the right.
        val offset = if (pos > 0 && orphanPositions.contains(pos)) 0 else spacing
        if (isReversed) outRect.right = offset
        else outRect.left = offset

        // The first item gets half spacing on its leading side and the last gets full spacing on
        // its trailing side. Top and bottom always get half.
        if (pos == 0) {
            if (isReversed) outRect.right = spacing / 2
            else outRect.left = spacing / 2
        } else if (pos == itemCount - 1) {
            if (isReversed) outRect.left = spacing
            else outRect.right = spacing
        }
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
    }
}
