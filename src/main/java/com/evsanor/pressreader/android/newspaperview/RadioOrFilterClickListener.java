/*
 * Click handler that posts the Radio toolbar action only when built with the navigation panel,
 * which gives mode 0; the no-argument constructor gives mode 1, which ignores clicks.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem;

public final class RadioOrFilterClickListener implements View.OnClickListener {
    public final int mode;

    public RadioOrFilterClickListener() {
        mode = 1;
    }

    public RadioOrFilterClickListener(NewspaperViewNavigationPanel outer) {
        mode = 0;
    }

    @Override
    public void onClick(View v) {
        // The panel argument is used only to pick mode 0, and mode 1 returns without acting.
        switch (mode) {
            case 0:
                NewspaperViewNavigationPanel.postAction(ReaderToolbarItem.ReaderToolbarType.Radio);
                return;
            default:
                return;
        }
    }
}
