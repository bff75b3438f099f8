/**
 * Kind 0 of {@code app.settings.viewmodel.MultiActionDialogListener} (move the newspapers to the chosen storage), kept
 * verbatim: its only builder was DownloadClickListener's storage branch, now in app/ui2/DownloadClickListenerUnbuilt.java
 * (DownloadClickListener is built with mode 0 only); it called AppSettings.setStorageDirectory and
 * SettingsFragment.refreshStorageSettings, which exist nowhere.
 */
import android.content.DialogInterface;
import androidx.lifecycle.ViewModelKt;
import java.io.File;
import app.settings5.AppSettings;
class MultiActionDialogListenerUnbuilt {
    void onClick(int kind, Object obj, Object obj2, DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) obj2;
                AppSettings appSettings = fragment.getViewModel().appSettings;
                File file = (File) obj;
                // The directory is stored before the refresh so the refreshed settings show the
                // new location.
                appSettings.setStorageDirectory(file);
                fragment.refreshStorageSettings();
                SettingsAllViewModel viewModel = fragment.getViewModel();
                kotlinx.coroutines.CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getIO();
                // Moving existing newspapers runs in the view model's scope on the background
                // dispatcher. The dialog closes without waiting for it.
                kotlinx.coroutines.BuildersKt.launch(scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, new MoveNewspaperAction(viewModel, file, null));
                dialogInterface.dismiss();
                return;
        }
    }
}
