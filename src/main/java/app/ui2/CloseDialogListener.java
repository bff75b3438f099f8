/*
 * Button handler that only dismisses the clicked dialog, with no guard and no order callback.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
    }
}
