/*
 * Touch listener that stores the touched view as the slider's scrollingView on every touch event.
 */
package app.pageslider.events;

import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class PageSliderTouchTracker implements View.OnTouchListener {

    public final PageSliderView view;
    public PageSliderTouchTracker(PageSliderView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.view.scrollingView = view;
        // Returning false lets the event go on to the touched view's own handling.
        return false;
    }
}
