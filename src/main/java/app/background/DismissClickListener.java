/*
 * Button click listener that dismisses the dialog it is attached to; kind 0 and every other kind
 * lead to the same dismiss, and the button index is ignored.
 */
package app.background;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
        }
    }
}
