package app.ui2;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.GetIssuesResponse;



/**
 * Two dialogs share this listener, chosen by mode. Mode 0 expects an OrderHelper owner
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
                OrderHelper fragment = (OrderHelper) this.owner;
                fragment.htmlLogger.logDialogAction();
                // While the activity is finishing, the click is still logged, but the dialog stays
                // and no issues open.
                if (!fragment.activity.isFinishing()) {
                    dialog.dismiss();
                    fragment.openIssues((GetIssuesResponse) this.payload, Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
