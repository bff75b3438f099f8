/**
 * The storage-picker branch (any mode but 0) of {@code app.ui2.DownloadClickListener}, kept verbatim: its one builder,
 * OrderHelper, uses mode 0; it called SettingsFragment.showStoragePath and the storage dialogs' listeners
 * (FileSelectDialogListener, MultiActionDialogListener kind 0), which nothing else builds.
 */
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.evsanor.pressreader.android.R;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.List;
import app.menu.FontSizeItem;
import app.settings.viewmodel.FileSelectDialogListener;
import app.settings.viewmodel.MultiActionDialogListener;
import app.settings6.SettingsFragment;
import app.settings4.StorageInfo;
import app.storage.StorageListAdapter;
class DownloadClickListenerUnbuilt {
    Object owner;
    Object payload;
    void onClick(int mode, DialogInterface dialog, int which) {
        switch (mode) {
            default:
                dialog.dismiss();
                StorageListAdapter adapter = (StorageListAdapter) this.owner;
                // which is the clicked row index, so it must be a valid position in adapter.items.
                StorageInfo storage = (StorageInfo) ((FontSizeItem) ((List) adapter.items).get(which)).storageInfo;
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
