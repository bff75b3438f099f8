/*
 * Variant of the related-stories strip that finds story taps itself instead of giving each card a
 * click listener. showStories keeps the stories and the listener, then lets the base class build
 * the cards. onInterceptTouchEvent maps a short tap to the card under the finger. The lookup
 * relies on storiesList holding one child per story, in the same order as the list.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import app.article.Article;
import app.callbacks6.ViewUtils;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

public class RelatedStoriesEmbeddedView extends RelatedStoriesView {
    public ArrayList<Article> stories;
    public RelatedStoriesListener listener;

    public RelatedStoriesEmbeddedView(Context context) {
        super(context);
    }

    public RelatedStoriesEmbeddedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedStoriesEmbeddedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Story clicks are detected in onInterceptTouchEvent
    @Override
    public final void bindStoryClick(RelatedStoriesListener listener, Article story, View view) {

    }

    @Override
    public final void showStories(ArrayList<Article> stories, int width, RelatedStoriesView.RelatedStoriesListener listener) {
        this.stories = stories;
        this.listener = listener;
        super.showStories(stories, width, listener);
    }

    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a long press.
     */
    public long lastTouchDownTime;
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves, ancestors are told not to intercept, so the horizontal
                // scrolling stays with this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Only a short press counts as a click on a story
                long timeDiff = System.currentTimeMillis() - lastTouchDownTime;
                if (timeDiff > 500L)
                    return false;
                // Moves the touch point into storiesList coordinates: add the scroll view's
                // scrollX and subtract the list's offset. With rect.left 16, scrollX 200 and x
                // 100, p.x becomes 284.
                Rect rect = ViewUtils.getRelativeRect(storiesList, this);
                int leftDiff = ((HorizontalScrollView)storiesList.getParent()).getScrollX() - rect.left;
                int topDiff = -rect.top;

                Point p = new Point((int)(event.getX() + leftDiff),
                                    (int)(event.getY() + topDiff));
                // The first child whose left-to-right span contains p.x is hit, and only x
                // decides. The point is then made relative to that child.
                for (int i = 0; i < storiesList.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) storiesList.getChildAt(i);
                    if (p.x >= child.getLeft() && p.x <= child.getRight()) {
                        p.x -= child.getLeft();
                        p.y -= child.getTop();

                        View contextMenu = child.findViewById(R.id.related_contextMenu);

                        // Taps inside the context menu are left to the menu's own listener, which
                        // the base class sets.
                        if (contextMenu == null || !ViewUtils.getRelativeRect(contextMenu, child).contains(p.x, p.y)) {
                            listener.onStoryClicked(stories.get(i));
                        }

                        break;
                    }
                }
                break;
        }

        // Always returns false, so children still receive every event and this view never takes
        // over the gesture.
        return false;
    }
}
