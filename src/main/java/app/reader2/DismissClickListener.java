/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package app.reader2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
