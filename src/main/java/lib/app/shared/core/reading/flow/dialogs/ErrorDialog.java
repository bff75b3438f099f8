package lib.app.shared.core.reading.flow.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;

/** Tells the user that the flow list could not do what was asked. */
public class ErrorDialog {
    public final AlertDialog dialog;

    public ErrorDialog(Context context) {
        this.dialog = new AlertDialog.Builder(context).setMessage(R.string.error_problem_internet_connection)
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public void show() {
        dialog.show();
    }
}
