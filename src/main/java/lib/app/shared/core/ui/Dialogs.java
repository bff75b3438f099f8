package lib.app.shared.core.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's plain message dialogs: a title (may be null), a message and an OK button. */
public class Dialogs {
    public Dialog createMessageDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }
}
