/*
 * FrameLayout that passes each event reaching its intercept step to an optional handler, so the
 * handler can watch touches headed for child views.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.callbacks6.MotionEventHandler

class FrameLayoutInterceptingTouches @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var interceptTouchListener: MotionEventHandler? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // The handler's result is not used. Whether the event is intercepted is still decided by
        // FrameLayout's default.
        interceptTouchListener?.handleTouch(event)
        return super.onInterceptTouchEvent(event)
    }
}
