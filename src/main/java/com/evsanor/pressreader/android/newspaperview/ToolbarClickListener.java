/*
 * A click listener whose action code decides what it posts to the page toolbar. Code 0 posts a
 * PageSlider action with the clicked view, and any other code does nothing. The constructor that
 * takes a toolbar always sets code 0.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem.ReaderToolbarType;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mAction;

    public ToolbarClickListener(int action) {
        mAction = action;
    }

    @Override
    public final void onClick(View v) {
        switch (mAction) {
            case 0:
                PageViewToolbar.postAction(ReaderToolbarType.PageSlider, v);
                return;
        }
    }

    public ToolbarClickListener(PageViewToolbar toolbar) {
        mAction = 0;
    }
}
