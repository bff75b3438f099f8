/*
 * A NestedScrollView that passes its vertical scroll offset to an optional ScrollListener after
 * each scroll change.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class ParallaxScrollView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {
    interface ScrollListener {
        /** The container scrolled to scrollY (the order screen moves its thumbnail at half that). */
        fun onScrollChanged(scrollY: Int) {}
    }

    var scrollListener: ScrollListener? = null

    /**
     * Only the new vertical offset t is passed on; the horizontal and previous offsets are
     * dropped. With no listener set, the scroll is handled by the parent alone.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val listener = scrollListener
        if (listener != null) {
            listener.onScrollChanged(t)
        }
    }

    fun setListener(listener: ScrollListener?) {
        scrollListener = listener
    }
}
