package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import articleflow.ParallaxScrollHandler
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.text.util.DeviceInfo
import tracking.ScrollTracker

class ParallaxScrollView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {
    interface ScrollListener

    var scrollListener: ScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Nothing happens until a listener is set. Any listener that is set must be an
        // ArticleScrollListener, or the cast throws ClassCastException.
        val listener = scrollListener
        if (listener != null) {
            val dy = t - oldt
            val articleScrollListener = listener as ParallaxScrollHandler
            // The article header moves at half the scroll speed
            val articleView = articleScrollListener.articleView as ArticleDetailsView
            // For example, t = 300 moves the header down 150px. A negative t from overscroll is
            // clamped to 0.
            articleView.parallaxHeader.translationY = Math.max(0, t / 2).toFloat()
            val scrollView = articleScrollListener.scrollView as ParallaxScrollView
            // This tracks the deepest bottom edge seen and never decreases. For example, a height
            // of 800 at t = 1200 records 2000.
            articleView.maxScrollBottom = Math.max(articleView.maxScrollBottom, scrollView.height + t)
            // Scroll tracking and the end-of-article action run on phones only.
            if (!DeviceInfo.isTablet()) {
                val scrollTracker: ScrollTracker = articleScrollListener.scrollTracker as ArticleDetailsView.ArticleScrollTracker
                scrollTracker.onScroll(t, dy)
                // Exact equality means the viewport bottom meets the content bottom. The end
                // action is posted 500 ms later each time this happens.
                if (scrollView.height + t == scrollView.getChildAt(0).height) {
                    scrollTracker.reachedEnd = true
                    val endAction = com.facebook.internal.c_2(1, scrollTracker)
                    scrollTracker.view.postDelayed(endAction, 500L)
                }
            }
        }
    }

    fun setListener(listener: ScrollListener?) {
        scrollListener = listener
    }
}
