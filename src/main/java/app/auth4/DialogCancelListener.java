/*
 * Dialog button handler that cancels the dialog, whatever button id it receives.
 */
package app.auth4;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
