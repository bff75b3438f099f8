/*
 * Dialog button listener that runs a Kotlin Function0 action on click. Kind 0 also dismisses the
 * dialog after the action, while any other kind only runs the action.
 */
package app.reader2;

import android.content.DialogInterface;

public final class InvokeClickListener implements DialogInterface.OnClickListener {
    public final kotlin.jvm.functions.Function0 action;
    public final int kind;

    public InvokeClickListener(int kind, kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                action.invoke();
                dialog.dismiss();
                break;
            default:
                action.invoke();
                break;
        }
    }
}
