/*
 * Dialog button handler that only dismisses the dialog and does nothing else.
 */
package app.settings.viewmodel;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
