/*
 * A SwipeRefreshLayout that stops intercepting once a touch has moved sideways past the system
 * touch slop, leaving horizontal drags to its children.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class SwipeRefreshLayoutEx : SwipeRefreshLayout {

    private var downX: Float = 0f
    private val touchSlop: Int

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> downX = e.x
            // With a slop of 24 px, a move 30 px left or right of the down point returns false.
            // Smaller shifts fall through to the normal pull-to-refresh check.
            MotionEvent.ACTION_MOVE -> if (abs(e.x - downX) > touchSlop) return false
        }
        return super.onInterceptTouchEvent(e)
    }
}
