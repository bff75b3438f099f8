package app.library4;

import android.content.Context;
import android.content.DialogInterface;


import app.di5.AppContainer;

/**
 * Closes the prompt and opens the item directly, without checkAndDownload. The preference write on the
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
        AppContainer.getInstance().getUserSettings().preferences.edit().putBoolean("autodownload_prompt_dont_show", true).apply();
        this.owner.openItem(this.context, this.flag);
    }
}
