package com.evsanor.pressreader.android.view

import articleflow.ParallaxScrollHandler
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.text.util.DeviceInfo
import tracking.ScrollTracker

// The article view's branch of ParallaxScrollView.onScrollChanged, kept verbatim: its listener
// (articleflow.ParallaxScrollHandler) is set only by the Java ArticleDetailsView, which no job
// reaches; the reached listeners (the order screen) take ScrollListener.onScrollChanged(scrollY).
private class ParallaxScrollViewUnbuilt {
    fun onScrollChanged(t: Int, oldt: Int, listener: ParallaxScrollView.ScrollListener) {
        // Nothing happens until a listener is set. Any listener that is set must be an
        // ArticleScrollListener, or the cast throws ClassCastException.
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
