/*
 * A Runnable whose kind selects the action taken on target, and only kind 0 does anything. For
 * kind 0, target must be an OrderImageView. Unless the view's hosting activity is finishing, the
 * view requests a new layout and its listener, if any, is told the image was set.
 */
package app.callbacks6;

import android.app.Activity;


import com.evsanor.pressreader.android.view.OrderImageView;

import app.navigation2.Navigator2;

public final class ViewRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public ViewRunnable(int kind, Object target) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {

            case 0: {
                OrderImageView view = (OrderImageView) target;
                int state = OrderImageView.DEFAULT_STATE;
                Activity activity = Navigator2.HostLookup.findActivity(view.getContext());
                if (!activity.isFinishing()) {
                    view.requestLayout();
                    OrderImageView.OrderImageListener listener = view.listener;
                    if (listener != null)
                        listener.onImageSet(view);
                }
                break;
            }
        }
    }
}
