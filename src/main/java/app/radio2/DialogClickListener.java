/*
 * Dialog button handler whose target and action depend on the kind given at construction. Kind 0
 * treats the target as a RadioFragment and calls finish2. Any other kind treats the target as a
 * Runnable and runs it. A kind paired with a target of the wrong type throws ClassCastException.
 */
package app.radio2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which target type and action onClick handles.
    public final int kind;
    public final Object target;

    public DialogClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // Dismisses the dialog first, so it is already closed when the target reacts.
                dialogInterface.dismiss();
                ((RadioFragment) obj).finish2();
                return;
            default:
                int i2 = BaseCommentsThreadView.$stable;
                dialogInterface.dismiss();
                ((Runnable) obj).run();
                return;
        }
    }
}
