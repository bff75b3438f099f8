/*
 * Opens url in whichever app handles a view intent, starting it from the comment row's context
 * after the dialog is closed.
 */
package app.comments;

import android.content.Intent;
import android.net.Uri;

import logging.Logger;

public final class OpenLinkListener implements android.content.DialogInterface.OnClickListener {
    public final CommentThreadAdapter.CommentViewHolder holder;
    public final String url;

    public OpenLinkListener(CommentThreadAdapter.CommentViewHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even when the launch fails; any exception, such as
        // having no activity for the intent, is logged and not rethrown.
        dialog.dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            holder.itemView.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
