/*
 * Forwards a click to the page toolbar as a Radio action and passes no view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem.ReaderToolbarType;

public final class RadioClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        PageViewToolbar.postAction(ReaderToolbarType.Radio, null);
    }
}
