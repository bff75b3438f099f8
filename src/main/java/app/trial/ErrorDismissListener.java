/*
 * Disposes the TrialPresenter's subscriptions whenever the dialog it is attached to is dismissed,
 * for any reason.
 */
package app.trial;

import android.content.DialogInterface;

public final class ErrorDismissListener implements DialogInterface.OnDismissListener {

	public final TrialPresenter presenter;

	public ErrorDismissListener(TrialPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		presenter.dispose();
	}
}
