/*
 * Dismisses its dialog on a click, whichever button was pressed.
 */
package app.comments.ui;

import android.content.DialogInterface;

public final class ThreadDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
