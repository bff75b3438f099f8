/*
 * Handles a dialog button click by kind: kind 0 cancels the dialog and reports the cancellation to
 * the handler, and kind 1 dismisses it and clears the activity's activeDialog reference. Other
 * kinds do nothing.
 */
package app.auth;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.MainActivity;


/**
 * kind decides the payload type: 0 AuthorizationHandler, 1 MainActivity.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object payload;
	public MultiActionClickListener(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (kind) {
			case 0: {
				final AuthorizationHandler handler = (AuthorizationHandler) payload;
				dialog.cancel();
				handler.onDialogCancelled();
				break;
			}
			case 1:
				dialog.dismiss();
				((MainActivity) payload).activeDialog = null;
				break;
		}
	}
}
