/*
 * Cancel listener for the issue loader's progress dialog: cancelling the dialog disposes the
 * loader's current snapshot subscription, if one exists.
 */
package app.reader2;

import android.content.DialogInterface;

import io.reactivex.disposables.Disposable;

public final class CancelDisposeListener implements DialogInterface.OnCancelListener {
    public final IssueLoader loader;

    public CancelDisposeListener(IssueLoader issueLoader) {
        this.loader = issueLoader;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The field is read at cancel time and is not nulled afterwards, so destroy can dispose it
        // again.
        Disposable subscription = loader.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
