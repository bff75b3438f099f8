/*
 * Dialog button handler that saves the chosen file as the storage directory in the view model's
 * app settings, refreshes the fragment's storage settings and dismisses the dialog.
 */
package app.settings.viewmodel;

import app.settings.viewmodel.SettingsFragment;

import android.content.DialogInterface;

import java.io.File;

public final class FileSelectDialogListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final File file;

    public FileSelectDialogListener(SettingsFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment fragment = this.fragment;
        fragment.getViewModel().appSettings.setStorageDirectory(this.file);
        // The refresh follows the write so that the storage settings are refreshed after the new
        // directory is stored.
        fragment.refreshStorageSettings();
        dialogInterface.dismiss();
    }
}
