/*
 * Dialog button handler where kind picks both the payload type and the action: kind 0 cancels the
 * dialog and tells an AuthorizationHandler, while any other kind dismisses it and runs a
 * TrialPresenter's optional cancel action.
 */
package app.auth;

import android.content.DialogInterface;

import logging.Logger;
import app.trial.TrialPresenter;

public final class CancelOrRunListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object payload;
	public CancelOrRunListener(int kind, Object payload)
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
			default: {
				final TrialPresenter presenter = (TrialPresenter) payload;
				dialog.dismiss();
				// The action is read at click time, and an exception from it is logged, not
				// rethrown.
				final Runnable action = presenter.onCancelAction;
				if (action != null) {
					try {
						action.run();
					} catch (Exception e) {
						Logger.log(e);
					}
				}
				break;
			}
		}
	}
}
