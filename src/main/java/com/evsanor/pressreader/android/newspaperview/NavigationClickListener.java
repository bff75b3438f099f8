/*
 * Click handler that, in mode 0, posts an empty TimeoutActivity event on the shared EventBus;
 * every other mode ignores the click.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.bus.EventBus;
import app.ui.callbacks.TimeoutActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;

    public NavigationClickListener(int m) {
        mode = m;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                EventBus.instance.post(new TimeoutActivity.EmptyHolder());
                break;
            default:
                break;
        }
    }
}
