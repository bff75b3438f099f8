package app.library4;

import android.content.Context;
import android.content.DialogInterface;

import bo.app.c8_2;

import app.di5.AppContainer;

/**
 * Closes the prompt and opens the item directly, without checkAndDownload. The c8_2.f call on the
 * user preferences comes before the item opens.
 */
public final class AutoDownloadDontShowListener implements DialogInterface.OnClickListener {
    public final IssueOpenPrompt owner;
    public final Context context;
    public final boolean flag;

    public AutoDownloadDontShowListener(IssueOpenPrompt issueOpenPrompt, Context context, boolean z) {
        this.owner = issueOpenPrompt;
        this.context = context;
        this.flag = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        c8_2.f(AppContainer.getInstance().getUserSettings().preferences, "autodownload_prompt_dont_show", true);
        this.owner.openItem(this.context, this.flag);
    }
}
