package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

/**
 * Slides a screen's bars (toolbar, search box, panels) up out of view as its list scrolls down and
 * back as it scrolls up; on phones the bottom navigation bar slides down with them.
 */
public class ToolbarScrollAnimator {
    /**
     * How far the bars are slid up now, from 0 (shown) to the caller's maximum.
     */
    private int hiddenBy;
    /**
     * Downward scroll since the bars were last shown; they start to slide only past the threshold.
     */
    private int scrolledDown;

    /**
     * @param reset          show the bars again from scratch (the list is at its top or another
     *                       page scrolls)
     * @param dy             the scroll step, positive downwards
     * @param threshold      downward scroll before the bars start to slide
     * @param maxTranslation how far the bars slide at most
     * @param views          the bars; null entries are skipped
     */
    public void onScroll(boolean reset, int dy, int threshold, int maxTranslation, NavigationBarLayout navigationBar, View[] views) {
        if (reset) {
            hiddenBy = 0;
            scrolledDown = 0;
        } else if (dy > 0) {
            scrolledDown += dy;
            if (scrolledDown > threshold) {
                hiddenBy = Math.min(maxTranslation, hiddenBy + Math.min(dy, scrolledDown - threshold));
            }
        } else if (dy < 0) {
            scrolledDown = 0;
            hiddenBy = Math.max(0, hiddenBy + dy);
        }

        for (View view : views) {
            if (view != null) {
                view.setTranslationY(-hiddenBy);
            }
        }

        if (navigationBar != null && !DeviceUtils.isTablet()) {
            if (reset) {
                navigationBar.moveDrawerY(0, true);
            } else if (hiddenBy > 0 || dy < 0) {
                navigationBar.moveDrawerY(dy, false);
            }
        }
    }
}
