/*
 * Generic download-prompt button handler that dismisses the dialog and calls checkAndDownload,
 * with both the boolean argument and the completion callback supplied by whoever builds it.
 */
package app.library4;

import android.content.Context;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import kotlin.jvm.functions.Function0;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final Context context;
    public final Service service;
    public final boolean flag;
    public final Function0 callback;

    /**
     * Parameters come in the order context, service, callback, prompt, flag, which differs from
     * the other listeners, so callers must follow this order.
     */
    public DownloadConfirmListener(Context context, Service service, Function0 actionCallback, IssueOpenPrompt issueOpenPrompt, boolean z) {
        this.owner = issueOpenPrompt;
        this.context = context;
        this.service = service;
        this.flag = z;
        this.callback = actionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        int defaultMode = IssueOpenPrompt.DEFAULT_MODE;
        this.owner.checkAndDownload(this.context, this.service, this.flag, this.callback);
    }
}
