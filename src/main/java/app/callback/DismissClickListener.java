/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.callback;

import android.content.DialogInterface;

final public class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
