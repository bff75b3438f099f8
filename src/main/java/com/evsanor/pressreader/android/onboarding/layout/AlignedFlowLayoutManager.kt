/*
 * Lays out RecyclerView items as wrapping rows: items go left to right until the content width
 * (width minus horizontal padding) runs out, and rows stack along the scroll axis. startEdge and
 * endEdge track how far the attached children extend along that axis. Laying out, shifting and
 * removing children keep them current, and hasRoomOnSide compares them with the padded limits to
 * decide whether more rows are needed. Both onLayoutChildren and scrollByAmount fill through
 * fillToEnd or fillToStart, which gather views into a Row and place each finished row with
 * layoutRowForward or layoutRowBackward. Each placed item's rect is cached by adapter position so
 * later refills break rows at the same items.
 */
package com.evsanor.pressreader.android.onboarding.layout

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scroll.SnapToEdgeScroller

class AlignedFlowLayoutManager : RecyclerView.LayoutManager {

    /**
     * With VERTICAL as its only constant, both constructors leave vertical set to true.
     */
    enum class Orientation {
        VERTICAL,
    }

    /**
     * END is the far edge along the scroll axis, where rows are added after the last child. START
     * is the near edge, where rows are inserted before the first child.
     */
    enum class Side {
        START,
        END,
    }

    /**
     * Selects the scroll axis only; rows are always measured against the horizontal width and
     * start from paddingLeft, whatever this flag holds.
     */
    private var vertical = true

    /**
     * Pending position for [scrollToPosition].
     */
    private var pendingPosition = RecyclerView.NO_POSITION

    /**
     * Pending [SavedState] for [onRestoreInstanceState].
     */
    private var pendingSavedState: SavedState? = null

    /**
     * Smallest margin-inclusive start (top when vertical) among attached children; reset to
     * startPadding when nothing is attached.
     */
    private var startEdge = 0

    /**
     * Largest margin-inclusive end among attached children; equal to startEdge when empty, so
     * hasRoomOnSide(END) holds until a row is placed.
     */
    private var endEdge = 0

    /**
     * Width seen at the previous onLayoutChildren; a different width clears childRects because row
     * breaks depend on it.
     */
    private var lastSize = 0
    /**
     * When true, forward-placed rows start half their leftover width to the right, e.g. 60 px left
     * over starts the row at paddingLeft + 30.
     */
    private var centered = false
    /**
     * A positive value closes a row after that many views; 0 leaves rows limited by width alone.
     */
    private var maxItemsPerRow = 0
    /**
     * Gates recording of every placed item's rect into childRects.
     */
    private var cacheRects = true
    /**
     * Adapter position to the margin-inclusive rect of the item's last placement. The fill loops
     * compare only left and right of neighbours, which vertical scrolling does not change, to
     * repeat earlier row breaks.
     */
    private val childRects = SparseArray<Rect>()

    constructor(orientation: Orientation) : super() {
        this.vertical = orientation == Orientation.VERTICAL
    }

    constructor() : this(Orientation.VERTICAL)

    override fun canScrollVertically(): Boolean =
        vertical

    override fun canScrollHorizontally(): Boolean =
        !vertical

    /**
     * Only the axis chosen by vertical scrolls; the other reports 0 pixels consumed.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (vertical) {
            scrollByAmount(dy, recycler, state)
        } else {
            0
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (vertical) {
            0
        } else {
            scrollByAmount(dx, recycler, state)
        }
    }

    /**
     * The position is only recorded; the next onLayoutChildren uses it as its anchor and then
     * clears it.
     */
    override fun scrollToPosition(position: Int) {
        pendingPosition = position
        requestLayout()
    }

    /**
     * Children default to filling the cross axis and wrapping their content along the scroll axis.
     */
    override fun generateDefaultLayoutParams() = if (vertical) {
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    } else {
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // SnapToEdgeScroller gets this manager and the target position before startSmoothScroll
        // runs it.
        startSmoothScroll(SnapToEdgeScroller(this, recyclerView?.context).also { it.targetPosition = position })
    }

    override fun onSaveInstanceState(): Parcelable {
        // Passing EMPTY leaves superState null, and only position is persisted. The position
        // prefers a restored state not yet applied, then a pending scrollToPosition, then the
        // first attached item.
        return SavedState(SavedState.EMPTY).also {
            val position = pendingSavedState?.position ?: pendingPosition
            it.position = if (position == RecyclerView.NO_POSITION) firstVisiblePosition else position
        }
    }

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        // Stored rather than applied; onLayoutChildren reads its position as the anchor and clears
        // it after filling.
        pendingSavedState = savedState as SavedState?
        requestLayout()
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {}

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {}

    /**
     * A full data-set change makes cached row breaks meaningless, so every cached rect is dropped.
     * Adds, moves and updates leave the cache as it is.
     */
    override fun onItemsChanged(recyclerView: RecyclerView) {
        childRects.clear()
    }

    override fun onItemsMoved(recyclerView: RecyclerView, from: Int, to: Int, itemCount: Int) {}

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        // Rebuilds the cache so removed positions vanish and later ones move down. For example,
        // removing 2 items at 3 keeps keys 0–2, drops 3 and 4, and re-keys 5 as 3 and 6 as 4.
        val shifted = SparseArray<Rect>()
        for (index in 0 until childRects.size()) {
            val position = childRects.keyAt(index)
            if (position < positionStart) {
                shifted.put(position, childRects.valueAt(index))
            } else if (position >= positionStart + itemCount) {
                shifted.put(position - itemCount, childRects.valueAt(index))
            }
        }
        childRects.clear()
        for (index in 0 until shifted.size()) {
            childRects.put(shifted.keyAt(index), shifted.valueAt(index))
        }
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {}

    /**
     * These overrides widen each child's decorated bounds by its margins. Edges, row widths and
     * row heights in this class therefore include margins. The casts need the child's params to be
     * MarginLayoutParams, which RecyclerView.LayoutParams is.
     */
    override fun getDecoratedTop(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedTop(child) - params.topMargin
    }

    override fun getDecoratedLeft(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedLeft(child) - params.leftMargin
    }

    override fun getDecoratedBottom(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedBottom(child) + params.bottomMargin
    }

    override fun getDecoratedRight(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedRight(child) + params.rightMargin
    }

    /**
     * Example without item decorations: a 100 px wide view with 8 px left and right margins counts
     * as 116 px when a Row checks its fit.
     */
    override fun getDecoratedMeasuredHeight(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
    }

    override fun getDecoratedMeasuredWidth(child: View): Int {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        return super.getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
    }

    /**
     * Adapter position of child 0, the lowest attached position because front rows are inserted at
     * child index 0. It is 0 when nothing is attached, the same as when item 0 comes first.
     */
    val firstVisiblePosition: Int
        get() = if (childCount != 0) getChildAt(0)?.let { getPosition(it) }
            ?: 0 else 0

    /**
     * Adapter position of the last child, the highest attached position; 0 when empty.
     */
    val lastVisiblePosition: Int
        get() = if (childCount != 0) getChildAt(childCount - 1)?.let { getPosition(it) }
            ?: 0 else 0

    /**
     * Edges along the scroll axis of a view's margin-inclusive decorated bounds; a null view
     * counts as 0.
     */
    private fun getEndEdge(view: View?) = view?.let { if (vertical) getDecoratedBottom(it) else getDecoratedRight(it) } ?: 0

    private fun getStartEdge(view: View?) = view?.let { if (vertical) getDecoratedTop(it) else getDecoratedLeft(it) } ?: 0

    /**
     * Called with each view just removed during recycling to bring the edges back in line with the
     * remaining children. If the removed view lay strictly inside the current extent, nothing
     * changes. Example for END: a removed child spanned -300..-160 and child 0 now starts at -150.
     * startEdge resets to MAX_VALUE, takes -150, and the walk stops because -150 >= -160.
     */
    private fun updateEdges(view: View?, herScrollSide: Side) {
        val iThinkImMissingSomething = childCount
        if (iThinkImMissingSomething == 0) {
            // No items, base state
            startEdge = startPadding
            endEdge = startEdge
            return
        }

        // Update edges state only if the view we consider reached one of our edges.
        val childStart = getStartEdge(view)
        val childEnd = getEndEdge(view)

        if (childStart > startEdge && childEnd < endEdge) {
            return
        }

        // For END the removed view came off the front, so startEdge is rebuilt from child 0
        // onward. For START it came off the back, so endEdge is rebuilt from the last child
        // backward.
        var defaultStart = if (herScrollSide == Side.END) {
            startEdge = Int.MAX_VALUE
            0
        } else {
            endEdge = Int.MIN_VALUE
            iThinkImMissingSomething - 1
        }

        // Walk inwards from the trimmed side until the removed view's extent has been passed
        while (defaultStart >= 0 && defaultStart <= iThinkImMissingSomething - 1) {
            if (herScrollSide == Side.END) {
                val itStart = getStartEdge(getChildAt(defaultStart))
                if (itStart < startEdge) {
                    startEdge = itStart
                }
                if (itStart >= childEnd) {
                    return
                }
                defaultStart++
            } else {
                val itEnd = getEndEdge(getChildAt(defaultStart))
                if (itEnd > endEdge) {
                    endEdge = itEnd
                }
                if (itEnd <= childStart) {
                    return
                }
                defaultStart--
            }
        }
    }

    /**
     * Check if there is available room on the given side
     *
     * @return true if a new child may be added on that side
     */
    private fun hasRoomOnSide(herScrollSide: Side): Boolean {

        // With clipToPadding the limits are the padded edges (endLimit, startPadding); without it
        // they are 0 and the full height or width. Example: height 1000 and paddingBottom 40 leave
        // END room only while endEdge < 960.
        if (herScrollSide == Side.END) {
            if (endEdge >= if (clipToPadding) {
                    endLimit
                } else if (vertical) {
                    height
                } else {
                    width
                }
            ) {
                return false
            }
        } else {
            if (startEdge <= if (clipToPadding) {
                    startPadding
                } else {
                    0
                }
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Fills one side. When that side has reached the last or first adapter item, it then shifts
     * content so no gap stays at that end, refilling the opposite side after the shift. childCount
     * is read before filling, so a manager that started empty skips the gap handling.
     */
    private fun fillLayout(herScrollSide: Side, recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val childCount = childCount
        var pos = firstVisiblePosition
        if (herScrollSide == Side.END) {// fill ➡
            // Attached children are contiguous, so the next position after them is first + count.
            pos += childCount
            fillToEnd(pos, recycler, state)
            // Runs only when the last adapter item is attached, i.e. the real end of the content
            // is in view.
            if (state != null && lastVisiblePosition == state.itemCount - 1 && childCount != 0) {
                val startPad = startPadding
                val endLimit = endLimit
                var pos = firstVisiblePosition
                // Space left between the last row and the end limit
                val filledSize = endLimit - endEdge
                // Example: endLimit 1000 and endEdge 900 give filledSize 100. With earlier items,
                // content moves forward 100 and rows before it fill the opened space. With item 0
                // first, startEdge -40 and startPad 0, it moves only min(100, 40) = 40, so the
                // first row lands on the padding.
                if (filledSize > 0) {
                    if (pos > 0 || startEdge < startPad) {
                        // moves items forward
                        scrollByOffset(
                            if (pos == 0) {
                                minOf(filledSize, startPad - startEdge)
                            } else {
                                filledSize
                            },
                        )
                        if (pos > 0) {
                            pos--
                            fillToStart(pos, recycler)
                            // Rows added at the front may not reach the start padding;
                            // correctStartGap then pulls the content back.
                            correctStartGap()
                        }
                    }
                }
            }
        } else {
            // fill ⬅
            fillToStart(firstVisiblePosition - 1, recycler)
            // Only once item 0 is attached is a start gap the real beginning of the content rather
            // than unfilled space.
            if (firstVisiblePosition == 0) {
                // First item is shown
                if (childCount == 0) {
                    return
                }

                val startPad = startPadding
                val endLimit = endLimit
                val itemCount = if (state != null) {
                    state.itemCount
                } else {
                    0
                }
                var pos = lastVisiblePosition

                // Space left between the start padding and the first row
                val filledSize = startEdge - startPad

                // Example: startPad 0 and startEdge 50 give filledSize 50.
                if (filledSize > 0) {
                    // With items after the last child, content moves back 50 and fillToEnd fills
                    // the freed end. With the last item attached, endEdge 1020 and endLimit 1000,
                    // it moves back only min(50, 20) = 20. If the last item already ends within
                    // endLimit, correctStartGap closes the gap directly.
                    if (pos < itemCount - 1 || endEdge > endLimit) {
                        // moves items back
                        scrollByOffset(-(if (pos == itemCount - 1) minOf(filledSize, endEdge - endLimit) else filledSize))
                        if (pos < itemCount - 1) {
                            pos++
                            fillToEnd(pos, recycler, state)
                            correctStartGap()
                        }
                    } else if (pos == itemCount - 1) {
                        correctStartGap()
                    }
                }
            }
        }
    }

    /**
     * Scrolls the children back so that no gap stays between the start padding and the first row.
     */
    private fun correctStartGap() {
        // A negative gap means the first row already reaches before the padding, which needs no
        // correction. Example: startEdge 30 and startPadding 10 shift everything by -20.
        if (childCount != 0) {
            var gap = startEdge - startPadding
            if (gap < 0) {
                gap = 0
            }
            if (gap != 0) {
                scrollByOffset(-gap)
            }
        }
    }

    /**
     * Collects the views of one row before placement. capacity is the usable width, remaining the
     * width still free, and maxChildSize the tallest margin-inclusive height. That height becomes
     * the row's thickness when it is placed before startEdge. Both layoutRow methods empty the row
     * and reset it to capacity so it can be reused.
     */
    inner class Row(@JvmField val capacity: Int) {
        @JvmField
        val views = ArrayList<View>()
        @JvmField
        var remaining = 0
        @JvmField var maxChildSize = 0

        init {
            remaining = capacity
        }

        /**
         * Returns false and leaves the row untouched when the view's margin-inclusive width
         * exceeds remaining; filling the row exactly, with remaining reaching 0, still counts as a
         * fit.
         */
        fun addIfFits(view: View) = this@AlignedFlowLayoutManager.getDecoratedMeasuredWidth(view)
            .let {
                remaining - it >= 0
            }
            .also {
                if (it) {
                    remaining -= this@AlignedFlowLayoutManager.getDecoratedMeasuredWidth(view)
                    // Yes, view fits on current row
                    views.add(view)
                    maxChildSize = maxOf(maxChildSize, this@AlignedFlowLayoutManager.getDecoratedMeasuredHeight(view))
                }
            }
    }

    /**
     * Places a row's views left to right in collected order. END puts the row's top at endEdge;
     * START puts it maxChildSize before startEdge, so it ends at the old start. Shorter views sit
     * at the row's top. Example: capacity 300 with widths 100 and 80 leaves 120, so a centered row
     * spans paddingLeft + 60 to + 240.
     */
    private fun layoutRowForward(row: Row, herScrollSide: Side) {
        var start = if (herScrollSide == Side.END) {
            endEdge
        } else {
            startEdge - row.maxChildSize
        }
        var left = if (centered) {
            paddingLeft + row.remaining / 2
        } else {
            paddingLeft
        }
        row.views.forEach {
            // Attach at the end or at the front depending on the fill side
            addView(it, if (herScrollSide == Side.END) -1 else 0)
            var right = left + getDecoratedMeasuredWidth(it)
            var bottom = start + getDecoratedMeasuredHeight(it)
            layoutChildWithMargins(it, left, start, right, bottom)
            if ((getStartEdge(it) < startEdge)) {
                startEdge = getStartEdge(it)
            }
            if ((getEndEdge(it) > endEdge)) {
                endEdge = getEndEdge(it)
            }

            if (cacheRects) {
                val position = getPosition(it)
                val childRect = Rect(left, start, right, bottom)
                childRects.put(position, childRect)
            }

            left = right
        }
        row.views.clear()
        row.remaining = row.capacity
        row.maxChildSize = 0
    }

    /**
     * Feeds items from pos onward into rows while END has room and items remain. A row is placed
     * when the next view overflows it, when it holds maxItemsPerRow views (if positive), at the
     * last adapter item, or when the cache shows the next item began a new row. endEdge moves only
     * as rows are placed, so views keep collecting while earlier rows leave room.
     */
    private fun fillToEnd(pos: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val capacity = width - paddingLeft - paddingRight
        val row = Row(capacity)
        var pos = pos
        while (hasRoomOnSide(Side.END) && state != null && recycler != null && pos < state.itemCount) {
            // Get the view for current position
            val view = recycler.getViewForPosition(pos)
            measureChildWithMargins(view, 0, 0)
            // Yes, view fits on current row, so add it
            if (!row.addIfFits(view)) {
                // Doesn't fit on current row
                layoutRowForward(row, Side.END)
                // Add this view to the empty row instead
                row.addIfFits(view)
            }

            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val isLastPosition = pos == state.itemCount - 1

            if ((maxItemsPerRow > 0 && row.views.size >= maxItemsPerRow) || isLastPosition) {
                layoutRowForward(row, Side.END)
            } else {
                // Example: item 8 cached at 0..120 and item 9 at left 0 means 9 began a new row.
                // The row ending at 8 closes even if 9 would fit now, which keeps row breaks as
                // they were first laid out.
                val nextPosChildRect = childRects[pos + 1]
                val currentPosChildRect = childRects[pos]
                // The cached rects show that the next item started a new row
                if (nextPosChildRect != null && currentPosChildRect != null && nextPosChildRect.left < currentPosChildRect.right) {
                    layoutRowForward(row, Side.END)
                }
            }
            pos++
        }
    }

    /**
     * Used when filling toward the start, where views arrive in descending position. Example:
     * capacity 300, positions 7, 6, 5 with widths 100, 80, 60 give right = 240, so 7 spans
     * 140–240, 6 spans 60–140 and 5 spans 0–60, all offset by paddingLeft. Inserting each at index
     * 0 leaves the children reading 5, 6, 7. Centering is not applied here.
     */
    private fun layoutRowBackward(row: Row, herScrollSide: Side) {
        var start = if (herScrollSide == Side.END) {
            endEdge
        } else {
            startEdge - row.maxChildSize
        }
        var right = paddingLeft + (row.capacity - row.remaining)
        row.views.forEach {
            // Attach at the end or at the front depending on the fill side
            addView(it, if (herScrollSide == Side.END) -1 else 0)
            var left = right - getDecoratedMeasuredWidth(it)
            var bottom = start + getDecoratedMeasuredHeight(it)
            layoutChildWithMargins(it, left, start, right, bottom)
            if ((getStartEdge(it) < startEdge)) {
                startEdge = getStartEdge(it)
            }
            if ((getEndEdge(it) > endEdge)) {
                endEdge = getEndEdge(it)
            }

            if (cacheRects) {
                val position = getPosition(it)
                val childRect = Rect(left, start, right, bottom)
                childRects.put(position, childRect)
            }

            right = left
        }
        row.views.clear()
        row.remaining = row.capacity
        row.maxChildSize = 0
    }

    /**
     * Walks positions downward while START has room, stopping below 0 or without a recycler. Item
     * 0 closes the row it lands in. A cached previous item whose right exceeds this item's left
     * sat on an earlier row, so that also closes the row. Without cached rects, greedy backward
     * packing can break rows at other items than forward layout does.
     */
    private fun fillToStart(pos: Int, recycler: RecyclerView.Recycler?) {
        val capacity = width - paddingLeft - paddingRight
        val row = Row(capacity)
        var pos = pos
        while (hasRoomOnSide(Side.START)) {
            if (pos < 0) {
                return
            }
            if (recycler == null) {
                return
            }
            // Get the view for current position
            val view: View = recycler.getViewForPosition(pos)
                ?: break
            measureChildWithMargins(view, 0, 0)
            // Yes, view fits on current row, so add it
            if (!row.addIfFits(view)) {
                // Doesn't fit on current row
                layoutRowBackward(row, Side.START)
                // Add this view to the empty row instead
                row.addIfFits(view)
            }

            val isFirstPosition = pos == 0

            if ((maxItemsPerRow > 0 && row.views.size >= maxItemsPerRow) || isFirstPosition) {
                layoutRowBackward(row, Side.START)
            } else {
                val prevPosChildRect = childRects[pos - 1]
                val currentPosChildRect = childRects[pos]
                if (prevPosChildRect != null && currentPosChildRect != null && prevPosChildRect.right > currentPosChildRect.left) {
                    layoutRowBackward(row, Side.START)
                }
            }

            pos--
        }
    }

    /**
     * Turns a margin-inclusive rect into the view's bounds: margins are inset here and
     * layoutDecorated insets decorations. The getDecorated overrides then read back exactly this
     * rect. Example: rect 0..116 with 8 px side margins places the view at 8..108.
     */
    private fun layoutChildWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        layoutDecorated(
            child,
            left + params.leftMargin,
            top + params.topMargin,
            right - params.rightMargin,
            bottom - params.bottomMargin,
        )
    }

    /**
     * Moves every child along the scroll axis and shifts the tracked edges by the same amount, so
     * they stay valid without re-reading children. Positive dist moves content toward the end.
     */
    private fun scrollByOffset(dist: Int) {
        if (vertical) {
            offsetChildrenVertical(dist)
        } else {
            offsetChildrenHorizontal(dist)
        }
        // All children should have the same scroll offsets
        startEdge += dist
        endEdge += dist
    }

    /**
     * Returns the distance consumed; positive amounts scroll toward later items. Children are
     * shifted first, then those pushed past the limit on the side they left are recycled, then the
     * layout is refilled. The off-screen test therefore uses the new positions.
     */
    private fun scrollByAmount(amount: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val childCount = childCount
        if (childCount == 0 || amount == 0) {
            return 0
        }
        val startPad = startPadding
        val endLimit = endLimit
        val firstPos = firstVisiblePosition
        // Example: with visibleSize 800, an amount of 2000 is cut to 799 and -2000 to -799.
        val visibleSize = if (vertical) {
            height - paddingBottom - paddingTop
        } else {
            width - paddingRight - paddingLeft
        }
        // Scroll less than one visible size per step
        val dist = if (amount < 0) {
            maxOf(-(visibleSize - 1), amount)
        } else {
            minOf(visibleSize - 1, amount)
        }
        // atStart means item 0 is attached, its row is at or below the start padding, and the
        // scroll goes back. atEnd means the last item is attached, the content ends within
        // endLimit, and the scroll goes forward. Either returns 0. An overshoot past the end with
        // earlier items present is pulled back by fillLayout's gap handling.
        val atStart = firstPos == 0 && startEdge >= startPad && dist <= 0
        val atEnd = state != null && firstPos + childCount == state.itemCount && endEdge <= endLimit && dist >= 0
        if (atEnd || atStart) {
            return 0
        }

        scrollByOffset(-dist)
        val herScrollSide = if (dist > 0) {
            Side.END
        } else {
            Side.START
        }
        if (herScrollSide == Side.END) {
            // Recycle the children that left past the start
            val count = this.childCount
            val limit = if (clipToPadding) startPadding else 0
            var removeCount = 0
            var i = 0
            // Example with limit 0: tops -300, -300, -150, -150, 0 and ends -160, -200, -10, -20,
            // 150. removeCount commits at 2 and then 4 as row boundaries are crossed, so both
            // upper rows go. A row with one child still reaching past the limit stops the loop and
            // keeps its earlier children.
            while (i < count && getEndEdge(getChildAt(i)) < limit) {
                i++
                // Only whole rows are recycled: commit once the next child starts a new row
                if (i == count || getStartEdge(getChildAt(i)) != getStartEdge(getChildAt(i - 1))) {
                    removeCount = i
                }
            }
            repeat(removeCount) {
                val view = getChildAt(0)
                if (view != null && recycler != null) {
                    removeAndRecycleView(view, recycler)
                }
                updateEdges(view, herScrollSide)
            }
        } else {
            // Recycle the children that left past the end
            val limit = if (clipToPadding) {
                this.endLimit
            } else if (vertical) {
                height
            } else {
                width
            }
            var i = this.childCount - 1
            var firstRemoved = 0
            var removeCount = 0
            // Not row-aware: every trailing child starting beyond limit is counted, and
            // firstRemoved ends at the lowest such index. Removing at that same index repeatedly
            // works because each removal shifts later children down by one.
            while (-1 < i && getStartEdge(getChildAt(i)) > limit) {
                removeCount++
                firstRemoved = i
                i--
            }
            repeat(removeCount) {
                // The view is read before removal so updateEdges can compare its extent with the
                // edges.
                val view = getChildAt(firstRemoved)
                if (recycler != null) {
                    removeAndRecycleViewAt(firstRemoved, recycler)
                }
                updateEdges(view, herScrollSide)
            }
        }
        // When neither side has room, filling would add nothing, so fillLayout and its gap
        // handling are skipped.
        if (!hasRoomOnSide(Side.START) && !hasRoomOnSide(Side.END)) {
            return dist
        }
        fillLayout(herScrollSide, recycler, state)
        return dist
    }

    private val startPadding: Int
        get() = if (vertical) {
            paddingTop
        } else {
            paddingLeft
        }

    /**
     * Coordinate where usable space ends; e.g. height 1000 with paddingBottom 40 gives 960.
     */
    private val endLimit: Int
        get() = if (vertical) {
            height - paddingBottom
        } else {
            width - paddingRight
        }

    /**
     * Rebuilds the whole layout: edges reset, an anchor is chosen, all views are scrapped, and
     * rows fill from the anchor at startPadding. The rows are then shifted by the old first
     * child's offset and topped up at the end. Pending positions are cleared only after filling,
     * so they feed this pass alone.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        startEdge = startPadding
        endEdge = startEdge

        val width = width
        if (lastSize != width) {
            lastSize = width
            childRects.clear()
        }

        // Find nearest active anchor
        var anchor = pendingSavedState?.position ?: pendingPosition
        val stateCount = state?.itemCount ?: 0
        // An anchor outside [0, itemCount), e.g. saved position 50 after the adapter shrank to 20,
        // falls back to the first attached child with a valid position, or to 0.
        if (anchor != RecyclerView.NO_POSITION && (anchor < 0 || anchor >= stateCount)) {
            anchor = RecyclerView.NO_POSITION
        }
        if (anchor == RecyclerView.NO_POSITION) {
            anchor = 0
            if (childCount > 0) {
                var i = 0
                while (i < childCount) {
                    val child = getChildAt(i)
                    if (child != null) {
                        val position = getPosition(child)
                        if (position >= 0 && position < stateCount) {
                            anchor = position
                            break
                        }
                    }
                    i += 1
                }
            }
        }

        // Preserves the scroll position: a first child at top -120 with paddingTop 0 gives offset
        // -120, so rebuilt rows move back up by 120. The offset is applied even when a pending
        // position supplied the anchor.
        var offset = 0
        if (childCount > 0) {
            var i = 0
            while (i < childCount) {
                val child = getChildAt(i)
                if (child != null) {
                    val position = getPosition(child)
                    if (position >= 0 && position < stateCount) {
                        offset = getStartEdge(child) - paddingTop
                        break
                    }
                }
                i++
            }
        }

        // Clean all attached views into scrap for re-layout
        if (recycler != null) {
            // Scrapped views come back through getViewForPosition in the fills below.
            detachAndScrapAttachedViews(recycler)
        }

        // Fill the layout starting from the anchor position
        fillToEnd(anchor, recycler, state)

        scrollByOffset(offset)

        // Fill any room left at the end
        if (hasRoomOnSide(Side.END)) {
            // The offset can open room at the end; fillLayout(END) fills it and closes any gap
            // once the last item is shown.
            fillLayout(Side.END, recycler, state)
        }

        // Reset pending positions
        pendingPosition = RecyclerView.NO_POSITION
        pendingSavedState = null
    }

    /**
     * Scroll metrics count items, not pixels: offset is the first attached position, extent the
     * attached child count, range the item count. Example: 100 items with 12 attached from 30 give
     * a thumb covering 12/100 of the track, 30/100 of the way along.
     */
    private fun computeScrollOffset(state: RecyclerView.State?): Int {
        return if (childCount == 0) {
            0
        } else {
            firstVisiblePosition
        }
    }

    private fun computeScrollExtent(): Int {
        return childCount
    }

    private fun computeScrollRange(state: RecyclerView.State?): Int {
        return state?.itemCount ?: 0
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State) =
        computeScrollExtent()

    override fun computeHorizontalScrollOffset(state: RecyclerView.State) =
        computeScrollOffset(state)

    override fun computeHorizontalScrollRange(state: RecyclerView.State) =
        computeScrollRange(state)

    override fun computeVerticalScrollExtent(state: RecyclerView.State) =
        computeScrollExtent()

    override fun computeVerticalScrollOffset(state: RecyclerView.State) =
        computeScrollOffset(state)

    override fun computeVerticalScrollRange(state: RecyclerView.State) =
        computeScrollRange(state)

    /**
     * Carries only the anchor position; superState is never written to the parcel, so a rebuilt
     * instance has superState null.
     */
    class SavedState : Parcelable {
        var position = 0
        var superState: Parcelable? = null

        /**
         * Constructor called when the state is being persisted.
         */
        constructor(superState: Parcelable?) {
            // Rejects null; EMPTY marks "no parent state" and is stored as null.
            requireNotNull(superState) { "superState must not be null" }
            this.superState = if (superState !== EMPTY) superState else null
        }

        /**
         * Constructor used to make the EMPTY singleton.
         */
        constructor()

        // Used by createFromParcel to rebuild from the single int that writeToParcel writes.
        private constructor(pos: Int) : super() {
            position = pos
        }

        override // No need to serialize superState, which may be null
        fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(position)
        }

        override // No need to deserialize superState, which may be null
        fun describeContents() = 0

        // Naming the companion CREATOR exposes it as the static CREATOR field Parcelable requires;
        // EMPTY is created here once.
        companion object CREATOR : Parcelable.Creator<SavedState> {
            @JvmField
            val EMPTY: SavedState = SavedState()

            override fun createFromParcel(parcel: Parcel): SavedState = SavedState(parcel.readInt())
            override fun newArray(size: Int): Array<SavedState?>? = arrayOfNulls<SavedState>(size)
        }
    }

}
