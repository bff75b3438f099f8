package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.articles.IssueInfo

/**
 * This uses the same orphan rules as EdgeSpacingDecoration. The first item's leading side, the
 * last item's trailing side, top and bottom are all zero.
 */
class ZeroEdgeSpacingDecoration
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

    // calculate the count and the orphan positions once
    init {
        // A null or empty list leaves no orphans and itemCount at 0.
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
        // Orphans after position 0 sit flush with the item before them. Other items get spacing on
        // the leading side, which is the right side when reversed.
        val offset = if (pos > 0 && orphanPositions.contains(pos)) 0 else spacing
        if (isReversed) outRect.right = offset
        else outRect.left = offset

        if (pos == 0) {
            if (isReversed) outRect.right = 0
            else outRect.left = 0
        } else if (pos == itemCount - 1) {
            if (isReversed) outRect.left = 0
            else outRect.right = 0
        }
        outRect.top = 0
        outRect.bottom = 0
    }
}
