package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem.ReaderToolbarType;

/**
 * Posts the PageMode toolbar action (the page mode icon) and passes the clicked view along.
 */
public final class PageModeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        PageViewToolbar.postAction(ReaderToolbarType.PageMode, v);
    }
}
