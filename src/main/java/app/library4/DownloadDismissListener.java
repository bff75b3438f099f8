/*
 * Dialog button handler that dismisses the prompt and opens the item straight away with the stored
 * context and flag, without going through checkAndDownload.
 */
package app.library4;

import android.content.Context;
import android.content.DialogInterface;

public final class DownloadDismissListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final Context context;
    public final boolean flag;

    public DownloadDismissListener(IssueOpenPrompt issueOpenPrompt, Context context, boolean z) {
        this.owner = issueOpenPrompt;
        this.context = context;
        this.flag = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.owner.openItem(this.context, this.flag);
    }
}
