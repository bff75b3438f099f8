/*
 * Dialog button handler that has the view model's app settings confirm the pending action and only
 * then dismisses the dialog.
 */
package app.settings.viewmodel;

import android.content.DialogInterface;

public final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public ConfirmDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.getViewModel().appSettings.confirmPendingAction();
        dialogInterface.dismiss();
    }
}
