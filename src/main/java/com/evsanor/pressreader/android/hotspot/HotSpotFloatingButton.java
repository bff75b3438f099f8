/*
 * Shows a floating button tinted by the hot zone state from the app's HotZoneController. It hides
 * when there is no state, when the state is NotAvailable, or when the device is offline. While
 * attached, it applies the current state once and then follows changes through a listener, whose
 * callbacks are reposted through MainHandler before the view is touched. A click passes the
 * controller's current state to the hosting activity's hot spot manager.
 */
package com.evsanor.pressreader.android.hotspot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.ActivityBase;
import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.hotzone.HotZoneController;
import com.evsanor.pressreader.android.view.FloatingActionButton;

public class HotSpotFloatingButton extends FloatingActionButton {
    /**
     * Kept in a field so the instance added on attach is the same one removed on detach.
     */
    private final HotZoneController.HotZoneListener hotZoneListener;

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the controller state at click time, not the state last drawn. The cast expects the
        // hosting activity to be an ActivityBase.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((ActivityBase) ActivityProvider.getActivity(getContext())).getHotSpotManager().setHotSpotState(ActivityProvider.app.getHotZoneController().state);
            }
        });
        hotZoneListener = new HotZoneController.HotZoneListener() {
            @Override
            public final void onStateChanged(final HotZoneController.HotZoneState state, boolean z) {
                MainHandler.init();
                // updateState runs later from the handler's queue with the state captured here;
                // the boolean argument is not used.
                MainHandler.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        HotSpotFloatingButton.this.updateState(state);
                    }
                });
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws the current state before listening, so the button is right even if no change
        // follows.
        updateState(ActivityProvider.app.getHotZoneController().state);
        ActivityProvider.app.getHotZoneController().addListener(hotZoneListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the controller stops notifying a view that is off screen.
        ActivityProvider.app.getHotZoneController().removeListener(hotZoneListener);
        super.onDetachedFromWindow();
    }

    private void updateState(HotZoneController.HotZoneState state) {
        // 8 is View.GONE. Connectivity is only checked when this runs, so going offline alone
        // changes nothing until the next state change or attach.
        if (state == null || state == HotZoneController.HotZoneState.NotAvailable || !ConnectivityChecker.isOnline()) {
            setVisibility(8);
            return;
        }
        ActivityProvider.app.getHotZoneController();
        // Any state left after the checks above, other than Busy or Active, keeps the inactive
        // tint.
        int color = ActivityProvider.app.getResources().getColor(R.color.hotspot_inactive);
        if (state == HotZoneController.HotZoneState.Busy) {
            color = ActivityProvider.app.getResources().getColor(R.color.hotspot_restricted);
        } else if (state == HotZoneController.HotZoneState.Active) {
            color = ActivityProvider.app.getResources().getColor(R.color.hotspot_active);
        }
        // mutate() gives this drawable its own state, so the tint does not reach other users of
        // the same resource.
        Drawable drawable = DrawableCompat.wrap(ActivityProvider.app.getResources().getDrawable(R.drawable.i_hotspot).mutate());
        DrawableCompat.setTint(drawable, color);
        setIconDrawable(drawable);
        setVisibility(0);
    }
}
