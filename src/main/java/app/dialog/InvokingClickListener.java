/*
 * Adapts a Kotlin two-argument function to a dialog click listener. The function is called with
 * the dialog and the clicked index, boxed as an Integer.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

public final class InvokingClickListener implements DialogInterface.OnClickListener {

    public final Function2 listener;

    public InvokingClickListener(Function2 listener) {

        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Integer position = which;
        Function2 function = this.listener;
        function.invoke(dialog, position);
    }
}
