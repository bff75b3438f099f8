/*
 * Dialog button listener that dismisses the dialog, then opens the stored URL with a VIEW intent
 * started from the owning dialog's activity.
 */
package app.background;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import logging.Logger;

public final class OpenLinkClickListener implements DialogInterface.OnClickListener {
    public final PopupsDialog.DialogWebViewClient holder;
    public final String url;

    public OpenLinkClickListener(PopupsDialog.DialogWebViewClient holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        String url = this.url;
        PopupsDialog.DialogWebViewClient holder = this.holder;
        dialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            holder.owner.activity.startActivity(intent);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
