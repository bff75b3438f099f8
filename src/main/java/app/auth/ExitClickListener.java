/*
 * Error consumer for a logon attempt: it logs the throwable, hides the owner's progress indicator,
 * then shows one of two dialogs. An IOException counts as a connection problem and gets a
 * non-cancelable Retry/Cancel dialog, where Retry reuses the stored user name, password and
 * account key. Any other error gets a titled dialog with only an OK button.
 */
package app.auth;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;

import logging.Logger;

import java.io.IOException;

public final class ExitClickListener implements io.reactivex.functions.Consumer {
	public final AuthorizationHandler owner;
	public final String userName;
	public final String password;
	public final String accountKey;
	public ExitClickListener(AuthorizationHandler owner, String userName, String password, String accountKey)
	{
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.accountKey = accountKey;
	}
	@Override
	public void accept(final Object obj_) {
		final Throwable thr = (Throwable) obj_;
		final AuthorizationHandler handler = owner;
		Logger.log(thr);
		handler.hideProgress();
		// Subclasses of IOException also match, so a socket timeout, for example, takes the retry
		// path.
		final boolean connectionError = thr instanceof IOException;
		final Context context = handler.context;
		final String message;
		if (connectionError) {
			message = context.getString(R.string.error_connection);
		} else {
			message = context.getString(R.string.error_user_authorization);
		}
		if (connectionError) {
			// Network failures offer a retry
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			// Not cancelable, so the dialog can only be left through Retry or Cancel. Cancel hands
			// the handler to CancelOrRunListener with kind 0.
			builder.setCancelable(false);
			final String retryText = context.getString(R.string.btn_retry);
			builder.setPositiveButton(retryText, new RetryClickListener(handler, userName, password, accountKey));
			builder.setNegativeButton(context.getString(R.string.btn_cancel), new CancelOrRunListener(0, handler));
			builder.show();
			return;
		}
		// Errors other than IOException cannot be retried from here; the user can only acknowledge
		// them.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.error_dialog_title);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.btn_ok), new DismissOnClickListener());
		builder.show();
	}
}
