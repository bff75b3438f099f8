package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.di5.AppContainer;
import app.library.LibraryItem;

/**
 * Proceed button of the mobile-data download warning (TimeoutActivity.runWithDownloadConfirmation): stores the
 * dialog's "Wi-Fi only" check as the data access setting, marks the item confirmed so the warning is not shown for it
 * again, and runs the held download.
 */
public final class MobileDownloadConfirmListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final LibraryItem item;
    public final Runnable action;

    public MobileDownloadConfirmListener(CheckBox checkBox, LibraryItem item, Runnable action) {
        this.checkBox = checkBox;
        this.item = item;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppContainer.getInstance().getUserSettings().prefs.edit().putBoolean("data_access_wifi", checkBox.isChecked()).apply();
        item.downloadConfirmed = true;
        dialog.dismiss();
        action.run();
    }
}
