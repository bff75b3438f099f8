package app.reader2;

import android.content.DialogInterface;

/**
 * Click listener that holds an action number and dismisses the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every action value, 0 or any other, ends in dismiss, and the clicked button is ignored.
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
