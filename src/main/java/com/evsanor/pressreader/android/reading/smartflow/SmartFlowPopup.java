package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;

import app.background.PopupsDialog;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.Service;

/**
 * The hot zone's popup over the navigation bar while a hot zone is active: the service's web
 * popups dialog, showing its hot zone page.
 */
public class SmartFlowPopup {
    public final Service service;
    public final PopupsDialog dialog;

    public SmartFlowPopup(Activity activity, LibraryItem article, Service service) {
        this.service = service;
        this.dialog = new PopupsDialog(activity, article, service);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Shows the hot zone page (silent: without the progress dialog while the page is not ready). */
    public void show(boolean silent) {
        dialog.showHotZone(silent);
    }

    /** Closes the popup and lets go of its web page. */
    public void release() {
        dialog.closeWebView();
    }
}
