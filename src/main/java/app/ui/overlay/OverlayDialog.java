/*
 * Base for an overlay shown in a full-screen translucent dialog, with items that subclasses supply
 * and lay out. refresh cancels any pending hide and rebuilds the items. It then shows the dialog,
 * dismisses it, or posts a hide on the main handler, depending on whether the activity can show it
 * and on the delay. While showable, a DialogDismissListener records the items on dismissal.
 */
package app.ui.overlay;

import com.evsanor.pressreader.android.core.MainHandler;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.callbacks3.DispatchingOnClickListener;


import java.util.ArrayList;

import app.ui.callbacks.VisibilityAware;

public abstract class OverlayDialog {
    
    public final ArrayList items;
    
    public final HideRunnable hideRunnable;
    
    public final FragmentActivity activity;
    
    public final Dialog dialog;
    
    public final View view;

    public abstract void layoutItems(View view, ArrayList items);

    public abstract void populateItems(ArrayList items);

    public OverlayDialog(
            FragmentActivity activity,
            View view
    ) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.dialog = dialog;
        this.hideRunnable = new HideRunnable(this);
        this.items = new ArrayList();

        this.activity = activity;
        this.view = view;
        dialog.setContentView(view);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOwnerActivity(this.activity);
        // Clearing FLAG_FULLSCREEN lets the status bar stay visible even though the theme is
        // full-screen.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.setOnClickListener(
            new DispatchingOnClickListener(3, this));
    }

    /**
     * A finishing activity never shows; a VisibilityAware activity decides by isVisible, and any
     * other activity counts as showable.
     */
    public boolean canShow() {
        Activity activity = this.activity;
        if (activity.isFinishing()) {
            return false;
        } else if (activity instanceof VisibilityAware) {
            return ((VisibilityAware)activity).isVisible();
        } else {
            return true;
        }
    }

    /** Shows the overlay (delay 0) or posts its hide after the delay, as refresh does. */
    public final void scheduleHide(long delay) {
        refresh(delay);
    }

    public final void refresh(long delay) {
        MainHandler.init();
        Handler handler = MainHandler.mainHandler;
        // Removing the hide runnable first leaves at most one pending hide after each call.
        handler.removeCallbacks(this.hideRunnable);

        FragmentActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }

        ArrayList items = this.items;
        // The list is cleared and refilled on every call, so items from an earlier refresh never
        // carry over.
        items.clear();
        populateItems(items);

        if (!items.isEmpty()) {
            View view = this.view;
            layoutItems(view, items);
            view.requestLayout();
        }

        boolean canShow = canShow();
        Dialog dialog = this.dialog;
        if (!canShow) {
            // The listener is removed before dismissing, so a dismissal caused by the activity
            // becoming unshowable does not record the items.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
                return;
            }
        } else {
            dialog.setOnDismissListener(new DialogDismissListener(this));

            // A positive delay schedules the hide runnable; only an immediate refresh shows the dialog
            if (delay > 0L) {
                MainHandler.init();
                MainHandler.mainHandler.postDelayed(this.hideRunnable, delay);
            }

            // An empty list dismisses the dialog; the listener still runs but has no keys to
            // store.
            if (items.isEmpty()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (!dialog.isShowing() && delay == 0L) {
                dialog.show();
            }
        }
    }
}
