/*
 * Handles one button of the auto-download prompt by dismissing the dialog and then asking the
 * owning IssueOpenPrompt to check and download, with false as the third argument and a
 * DownloadCompletionAction to run afterwards.
 */
package app.library4;

import android.content.Context;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import theme.ThemedContext;

public final class AutoDownloadCancelListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final ThemedContext callback;
    public final Service service;
    public final Context context;
    public final boolean flag;

    public AutoDownloadCancelListener(IssueOpenPrompt issueOpenPrompt, ThemedContext themedContext, Service service, Context context, boolean z) {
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
        // The context and flag captured at construction pass unchanged into the completion action,
        // so the item later opens with the values the prompt was built with.
        this.owner.checkAndDownload(this.callback, this.service, false, new DownloadCompletionAction(issueOpenPrompt, context, z));
    }
}
