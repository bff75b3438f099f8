/*
 * When an overlay's dialog is dismissed, stores true under each of the overlay's item keys in the
 * tips preferences of the current user settings.
 */
package app.ui.overlay;

import android.content.DialogInterface;


import app.device.ReaderSettings;

import java.util.ArrayList;

import app.di5.AppContainer;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final OverlayDialog overlay;

    public DialogDismissListener(OverlayDialog overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OverlayDialog dialog = this.overlay;
        ReaderSettings userSettings = AppContainer.getInstance().getUserSettings();
        ArrayList arrayList = dialog.items;
        if (arrayList != null) {
            for (String str : (ArrayList<String>) arrayList) {
                // Each key is committed with its own apply, which writes asynchronously; items
                // must be strings or the loop throws ClassCastException.
                userSettings.tipsPrefs.edit().putBoolean(str, true).apply();
            }
        }
    }
}
