/*
 * Wraps one scrollable child placed inside a ViewPager2 and, while touches pass through, decides
 * whether ancestors may intercept them. On ACTION_DOWN it records the start point and blocks
 * interception. On ACTION_MOVE past the touch slop, it hands the gesture back to the ancestors if
 * it runs across the pager's axis or if the child can't scroll further that way.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var initialX = 0f
    private var initialY = 0f

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null
    /**
     * Walks up the parent chain to the nearest ViewPager2, or yields null when there is none.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    /**
     * direction is the opposite sign of delta, so a delta of -1 checks scrolling toward positive
     * offsets and 1 checks negative ones. Orientation 0 is horizontal and 1 vertical, matching
     * ViewPager2's constants.
     */
    private fun canScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) == true
            1 -> child?.canScrollVertically(direction) == true
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        parentViewPager?.let { viewPager ->
            val orientation = viewPager.orientation

            // A child that can't scroll either way along the pager axis leaves touch handling to
            // the defaults.
            if (canScroll(orientation, -1f) || canScroll(orientation, 1f)
            ) {

                if (ev.action == MotionEvent.ACTION_DOWN) {
                    initialX = ev.x
                    initialY = ev.y
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (ev.action == MotionEvent.ACTION_MOVE) {

                    val dx = ev.x - initialX
                    val dy = ev.y - initialY
                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                    // Movement along the pager axis counts at half weight. On a horizontal pager,
                    // dx=30 and dy=20 become 15 against 20, so the drag is treated as vertical.
                    val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
                    val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            if (canScroll(orientation, if (isVpHorizontal) dx else dy)) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }

        // This view never intercepts on its own and only changes what its ancestors are allowed to
        // do.
        return super.onInterceptTouchEvent(ev)
    }
}
