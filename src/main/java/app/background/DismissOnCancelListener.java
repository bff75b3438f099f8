/*
 * Cancel listener that turns a cancel of the dialog, such as a back press, into a dismiss of the
 * stored PopupsDialog.
 */
package app.background;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    public final PopupsDialog dialog;

    public DismissOnCancelListener(PopupsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
