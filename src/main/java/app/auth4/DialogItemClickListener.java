/*
 * Dialog list handler that dismisses the dialog, then passes the item at the clicked index in
 * items to callback.
 */
package app.auth4;

import android.content.DialogInterface;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final ArrayList items;

    public DialogItemClickListener(ArrayList items, Function1 callback) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // The get call throws IndexOutOfBoundsException if id is not a valid position in items.
        this.callback.invoke(this.items.get(id));
    }
}
