/*
 * On dialog dismissal, disposes the given TrialPresenter, which ends its event subscriptions and
 * any pending eligibility load.
 */
package app.trial;

import android.content.DialogInterface;

public final class ReportDismissListener implements DialogInterface.OnDismissListener {

	public final TrialPresenter presenter;

	public ReportDismissListener(TrialPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		presenter.dispose();
	}
}
