package app.ui2;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;

import java.io.File;
import java.util.List;

import app.menu.FontSizeItem;
import app.settings.viewmodel.FileSelectDialogListener;
import app.settings.viewmodel.MultiActionDialogListener;
import app.settings6.SettingsFragment;
import app.settings4.StorageInfo;
import app.storage.StorageListAdapter;

/**
 * Two dialogs share this listener, chosen by mode. Mode 0 expects an IssueSelectionFragment owner
 * and a GetIssuesResponse payload. Any other mode expects a StorageListAdapter owner and a
 * SettingsFragment payload.
 */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public DownloadClickListener(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                IssueSelectionFragment fragment = (IssueSelectionFragment) this.owner;
                fragment.htmlLogger.logDialogAction();
                // While the activity is finishing, the click is still logged, but the dialog stays
                // and no issues open.
                if (!fragment.activity.isFinishing()) {
                    dialog.dismiss();
                    fragment.openIssues((GetIssuesResponse) this.payload, Boolean.FALSE);
                    return;
                }
                return;
            default:
                dialog.dismiss();
                StorageListAdapter adapter = (StorageListAdapter) this.owner;
                // which is the clicked row index, so it must be a valid position in adapter.items.
                StorageInfo storage = ((FontSizeItem) ((List) adapter.items).get(which)).storageInfo;
                if (storage != null) {
                    SettingsFragment settingsFragment = (SettingsFragment) this.payload;
                    // Internal storage is represented by a null path
                    File intStor = storage.isInternal ? null : storage.path;
                    // If a path is already stored, the new one is applied at once with no prompt.
                    // Otherwise the user is first asked about moving files.
                    if (settingsFragment.getViewModel().storage.hasStoragePath()) {
                        settingsFragment.getViewModel().storage.setStoragePath(intStor);
                        settingsFragment.showStoragePath();
                        return;
                    }
                    // getActivity() is null once the fragment is detached, and then no prompt
                    // appears.
                    FragmentActivity activity = settingsFragment.getActivity();
                    if (activity != null) {
                        AlertDialog.Builder moveFiles = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                        moveFiles.setTitle(R.string.data_storage_path);
                        String string = settingsFragment.getString(R.string.do_you_want_move_files) + "\n" + storage.name;
                        moveFiles.setMessage(string);
                        // Both answers get the same intStor, so null still means internal storage.
                        moveFiles.setPositiveButton(R.string.btn_yes, new MultiActionDialogListener(0, settingsFragment, intStor));
                        moveFiles.setNegativeButton(R.string.btn_no, new FileSelectDialogListener(settingsFragment, intStor));
                        moveFiles.create().show();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
