/*
 * Dismisses the dialog on any button click. The value given at construction picks a switch branch,
 * but both branches dismiss, so every value behaves alike.
 */
package app.devicemanagement;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public final int which;

    /**
     * The stored value only selects the branch; the clicked button index passed to onClick is
     * never consulted.
     */
    public DismissOnClickListener(int i) {
        this.which = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
