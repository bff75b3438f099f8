/*
 * Handles the confirming button of the auto-download prompt by dismissing the dialog and then
 * calling checkAndDownload with true as the third argument and a DownloadCompletionActionAlt to
 * run afterwards.
 */
package app.library4;

import android.content.Context;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import theme.ThemedContext;

public final class AutoDownloadConfirmListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final ThemedContext callback;
    public final Service service;
    public final Context context;
    public final boolean flag;

    public AutoDownloadConfirmListener(IssueOpenPrompt issueOpenPrompt, ThemedContext themedContext, Service service, Context context, boolean z) {
        this.owner = issueOpenPrompt;
        this.callback = themedContext;
        this.service = service;
        this.context = context;
        this.flag = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Context context = this.context;
        boolean z = this.flag;
        IssueOpenPrompt issueOpenPrompt = this.owner;
        // This call differs from the cancel and no listeners only in passing true and in which
        // completion class it uses; both completion classes open the item with the stored context
        // and flag.
        this.owner.checkAndDownload(this.callback, this.service, true, new DownloadCompletionActionAlt(issueOpenPrompt, context, z));
    }
}
