/*
 * Shows a retry or cancel alert when there is no connection, and runs the host's completion
 * listener once the network is back. retry checks NetworkUtils.isConnected again: it shows the
 * dialog anew if still offline, or calls completionListener. Each alert gets one fresh guard
 * shared by its cancel, retry and negative-button listeners, so the first of them to fire is the
 * only one that acts.
 */
package app.ui2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import app.dispatch.ActionRouter;

public final class ConnectionErrorDialog extends DialogHost {
    public void retry() {
        if (!NetworkUtils.isConnected()) {
            showErrorDialog();
            return;
        }
        DialogHost.CompletionListener completionListener = this.completionListener;
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    public void showErrorDialog() {
        // When the configuration suppresses the dialog, nothing is shown, so neither the retry nor
        // the cancel path ever runs for this call.
        if (AppContainer.getInstance().getAppConfiguration().connection.suppressErrorDialog) {
            return;
        }
        // The guard is new for each dialog, so a dialog reshown by retry has working buttons even
        // though the previous guard is already set.
        MutableRef guard = new MutableRef(Boolean.FALSE);
        Context ctx = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        String str = message;
        // A null message falls back to the standard connection error text.
        if (str == null) {
            str = ctx.getString(R.string.error_connection);
        }
        builder.setMessage(str);
        builder.setCancelable(true);
        builder.setOnCancelListener(new app.ui2.CancelListener(guard, this));
        builder.setPositiveButton(ctx.getString(R.string.btn_retry), new RetryClickListener(guard, this));
        builder.setNegativeButton(ctx.getString(R.string.btn_cancel), new CancelClickListener(guard, this));
        builder.show();
    }

    public ConnectionErrorDialog(Context context) {
        super(context);
    }
}
