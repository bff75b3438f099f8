/*
 * A dialog button listener that dismisses the dialog at most once, using a flag in a MutableRef
 * that other listeners can share.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.DialogInterface;

import app.ui2.MutableRef;

public final class DismissOnceClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    /**
     * Must hold a non-null Boolean before the first click, because the value is unboxed directly.
     */
    public final MutableRef dissmissed;

    public DismissOnceClickListener(MutableRef dismissed, Activity activity) {
        this.dissmissed = dismissed;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once the flag is set, every later click on any listener sharing this ref does nothing.
        if ((Boolean) dissmissed.value) {
            return;
        }
        // The flag is set before the finishing check, so a click during activity shutdown also
        // blocks later dismiss attempts.
        dissmissed.value = Boolean.TRUE;
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
