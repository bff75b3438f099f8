/*
 * On dialog cancel, clears the comments view's progress dialog by setting it to null, so the view
 * no longer holds the cancelled dialog.
 */
package app.comments.ui;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

public final class CommentsCancelListener implements DialogInterface.OnCancelListener {
    public final BaseCommentsThreadView view;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.view.setProgressDialog(null);
    }

    public CommentsCancelListener(BaseCommentsThreadView baseCommentsThreadView) {
        this.view = baseCommentsThreadView;
    }
}
