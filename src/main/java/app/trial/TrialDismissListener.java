/*
 * A dismiss listener that disposes the held TrialPresenter, so closing the dialog stops all of
 * that presenter's subscriptions.
 */
package app.trial;

import android.content.DialogInterface;

public final class TrialDismissListener implements DialogInterface.OnDismissListener {

	public final TrialPresenter presenter;

	public TrialDismissListener(TrialPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		presenter.dispose();
	}
}
