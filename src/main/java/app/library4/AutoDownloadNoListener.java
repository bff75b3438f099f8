/*
 * Handles the negative button of the auto-download prompt by dismissing the dialog and then
 * calling checkAndDownload with false as the third argument and a DownloadCompletionActionSecond
 * to run afterwards.
 */
package app.library4;

import android.content.Context;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import theme.ThemedContext;

public final class AutoDownloadNoListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final ThemedContext callback;
    public final Service service;
    public final Context context;
    public final boolean flag;

    public AutoDownloadNoListener(IssueOpenPrompt issueOpenPrompt, ThemedContext themedContext, Service service, Context context, boolean z) {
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
        // The completion action carries the same context, flag and owner, so once the check
        // finishes the item opens exactly as a direct openItem call would.
        this.owner.checkAndDownload(this.callback, this.service, false, new DownloadCompletionActionSecond(issueOpenPrompt, context, z));
    }
}
