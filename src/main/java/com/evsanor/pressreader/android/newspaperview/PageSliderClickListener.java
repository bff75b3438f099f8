/*
 * Forwards a click to the page toolbar as a PageSlider action and passes the clicked view along.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem.ReaderToolbarType;

public final class PageSliderClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        PageViewToolbar.postAction(ReaderToolbarType.PageSlider, v);
    }
}
