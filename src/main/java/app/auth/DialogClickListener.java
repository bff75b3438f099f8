/*
 * Dialog button listener with two behaviours chosen by kind: the device-error dialog's retry, or
 * handing a text field's contents to a consumer.
 */
package app.auth;

import android.content.DialogInterface;
import android.widget.EditText;

import logging.Logger;
import io.reactivex.functions.Consumer;
import app.ui2.MutableRef;

/**
 * kind 0 expects an AuthorizationHandler and a shared MutableRef. Any other kind expects a
 * Consumer of the entered text and the EditText to read.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object state;

    public DialogClickListener(int kind, Object target, Object state) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Acts only if no other listener of the dialog has set the shared flag, then re-runs
            // authorize with the stored key and address.
            case 0:
                {
                    AuthorizationHandler owner = (AuthorizationHandler) target;
                    MutableRef handled = (MutableRef) state;
                    if (!(Boolean) handled.value) {
                        handled.value = true;
                        dialog.dismiss();
                        owner.authorize();
                    }
                    return;
                }
            // Dismisses the dialog before handing over the text, so the dialog closes even when
            // the consumer throws; that exception is logged and not rethrown. An empty field
            // passes an empty string.
            default:
                {
                    Consumer handler = (Consumer) target;
                    EditText input = (EditText) state;
                    dialog.dismiss();
                    try {
                        handler.accept(input.getText().toString());
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                    return;
                }
        }
    }
}
