/*
 * A cancel listener for dialogs. Type 0 disposes the TrialPresenter passed in, while every other
 * type treats the object as an OrderHelper and completes its order with true.
 */
package app.trial;

import android.content.DialogInterface;

import app.ui2.OrderHelper;

public final class TrialDialogCancelListener implements DialogInterface.OnCancelListener {

	public final int type;
	public final Object presenter;

	public TrialDialogCancelListener(int type, Object presenter) {
		this.presenter = presenter;
		this.type = type;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		switch (type) {
			case 0:
				((TrialPresenter) presenter).dispose();
				break;
			default:
				((OrderHelper) presenter).completeOrder(true);
				break;
		}
	}
}
