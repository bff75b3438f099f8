package app.ui.callbacks;

import android.content.DialogInterface;

import app.library.LibraryItem;

/**
 * Cancel button of the mobile-data download warning (TimeoutActivity.runWithDownloadConfirmation): the item stays
 * unconfirmed and its download does not start.
 */
public final class MobileDownloadCancelListener implements DialogInterface.OnClickListener {
    public final LibraryItem item;

    public MobileDownloadCancelListener(LibraryItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
