/*
 * Click handler whose mode is set by the constructor used: built with the panel it posts the More
 * toolbar action, and built without it does nothing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem;

public final class MoreClickListener2 implements View.OnClickListener {
    public final int mode;

    public MoreClickListener2() {
        mode = 1;
    }

    public MoreClickListener2(NewspaperViewNavigationPanel outer) {
        mode = 0;
    }

    @Override
    public void onClick(View v) {
        // Only mode 0 acts; mode 1, from the no-argument constructor, falls out of the switch.
        switch (mode) {
            case 0:
                NewspaperViewNavigationPanel.postAction(ReaderToolbarItem.ReaderToolbarType.More);
        }
    }
}
