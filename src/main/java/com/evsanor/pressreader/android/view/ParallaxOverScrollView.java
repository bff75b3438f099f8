/*
 * A NestedScrollView with a vertical bounce over-scroll effect. It passes scroll positions and
 * over-scroll offsets to its listener, which must be an ArticleDetailsScrollListener because of
 * the casts. Its ParallaxTouchState handler gets message 1 posted 300 ms after an over-scroll
 * state change. Offset changes push that delay back only while the message is pending. The handler
 * is dropped on detach and created again on attach.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.callbacks6.CallbackAdapter;

import me.everything.android.ui.overscroll.OverScrollBounceEffectDecoratorBase;
import scroll.OverScrollUpdateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

import scroll.ScrollViewOverScrollAdapter;

public class ParallaxOverScrollView extends NestedScrollView {

    public static final int DEFAULT_STATE = 0;

    public ScrollListener listener;
    /**
     * Used as an android.os.Handler for the delayed message 1; it is null while detached.
     */
    public ParallaxTouchState handler = new ParallaxTouchState();

    public ParallaxOverScrollView(Context context) {
        super(context);
        initTouchHandling();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHandling();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchHandling();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach clears the handler, so a view that is attached again needs a new one.
        if (handler == null) {
            handler = new ParallaxTouchState();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (handler != null) {
            // Removing the pending message stops it from being handled after detach.
            handler.removeMessages(1);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the new top and the change, so scrolling from 120 to 150 gives onScroll(150, 30).
        if (listener != null) {
            ((ArticleDetailsView.ArticleDetailsScrollListener) listener).onScroll(t, t - oldt);
        }
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public final void initTouchHandling() {
        // The decorator reads scroll limits through the adapter and takes over touch handling as
        // this view's touch listener.
        OverScrollBounceEffectDecoratorBase touch = new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollAdapter(this));
        setOnTouchListener(touch);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the platform edge glow so that only the
        // bounce shows.
        setOverScrollMode(2);
        touch.setOverScrollUpdateListener(new OverScrollUpdateListener() {
            @Override
            public final void onStateChanged() {
                Handler handler = ParallaxOverScrollView.this.handler;
                // Callbacks can arrive after detach, when the handler is null.
                if (handler != null) {
                    handler.removeMessages(1);
                    ParallaxOverScrollView.this.handler.sendEmptyMessageDelayed(1, 300);
                }
            }

            @Override
            public final void onOffsetChanged(float velocityY) {
                Handler handler = ParallaxOverScrollView.this.handler;
                // Only extends a message that is already pending, so offset changes alone never
                // start the delay.
                if (handler != null && handler.hasMessages(1)) {
                    ParallaxOverScrollView.this.handler.removeMessages(1);
                    ParallaxOverScrollView.this.handler.sendEmptyMessageDelayed(1, 300);
                }
                if (ParallaxOverScrollView.this.listener != null) {
                    ((ArticleDetailsView.ArticleDetailsScrollListener) ParallaxOverScrollView.this.listener).onOverScroll(velocityY);
                }
            }
        });
        touch.setOverScrollStateListener(new CallbackAdapter(DEFAULT_STATE, this));
    }

    /**
     * Declares no methods; listeners set here must also implement ArticleDetailsScrollListener,
     * since both callbacks cast to it.
     */
    public interface ScrollListener {
    }
}
