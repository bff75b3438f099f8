/*
 * A click listener whose handler takes no action, so clicks on its view are ignored.
 */
package app.callbacks6;

import android.view.View;

import com.evsanor.pressreader.android.view.CalendarView;

public final class NoopClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int value = CalendarView.DEFAULT_VALUE;
    }
}
