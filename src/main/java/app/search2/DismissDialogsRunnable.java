/*
 * As an Rx Action, run closes the popup first and then the given progress dialog.
 */
package app.search2;

import android.app.ProgressDialog;


public final class DismissDialogsRunnable implements io.reactivex.functions.Action {
    public final ArticleOptionsPopup popup;
    public final ProgressDialog progressDialog;

    public DismissDialogsRunnable(ArticleOptionsPopup articleOptionsPopup, ProgressDialog progressDialog) {
        this.popup = articleOptionsPopup;
        this.progressDialog = progressDialog;
    }

    @Override // callbacks.Task
    public final void run() {
        this.popup.dismiss();
        // If closing the popup throws, the progress dialog stays open.
        this.progressDialog.dismiss();
    }
}
