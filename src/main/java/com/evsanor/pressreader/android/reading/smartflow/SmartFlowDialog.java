package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Dialog;
import android.content.Context;

/**
 * The article flow opened as a dialog over a screen (the order screen holds one while it shows).
 * release() lets go of what the dialog holds once the screen closes it.
 */
public class SmartFlowDialog extends Dialog {

    public SmartFlowDialog(Context context) {
        super(context);
    }

    /** Drops the listeners the screen set on the dialog, so the closed dialog keeps no screen alive. */
    public void release() {
        setOnDismissListener(null);
        setOnCancelListener(null);
        setOnShowListener(null);
    }
}
