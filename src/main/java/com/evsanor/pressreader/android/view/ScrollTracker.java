package com.evsanor.pressreader.android.view;

/**
 * Scroll tracking of the old library and store screens.
 */
public final class ScrollTracker {
    private ScrollTracker() {}

    /** Hears a page of the screen scroll (the page, its first visible position or scroll offset, and the step). */
    public interface OnScrollListener extends FormFieldHelper.ScrollListener {
    }
}
