/*
 * A dialog click listener whose type sets how the untyped presenter is cast. Type 0 treats it as a
 * TrialPresenter, 1 as a RouterFragment, 2 as an OrderHelper, and any other value as a Function0.
 * A presenter that does not match its type fails with ClassCastException on click.
 */
package app.trial;

import android.content.DialogInterface;

import app.di5.AppContainer;
import kotlin.jvm.functions.Function0;
import logging.Logger;
import app.paymentflow.ui.PaymentCancelTask;
import app.ui2.OrderHelper;
import com.evsanor.pressreader.android.core.RouterFragment;

public final class TrialDialogButtonListener implements DialogInterface.OnClickListener {

	public final int type;
	public final Object presenter;

	public TrialDialogButtonListener(int type, Object presenter) {
		this.type = type;
		this.presenter = presenter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (type) {
			case 0: {
				TrialPresenter trialPresenter = (TrialPresenter) presenter;
				dialog.dismiss();
				PaymentCancelTask onCancelAction = trialPresenter.onCancelAction;
				if (onCancelAction != null) {
					// The cancel task runs only after the dialog is dismissed, and its failure is
					// logged rather than rethrown, so it never escapes the click handler.
					try {
						onCancelAction.run();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				break;
			}
			case 1: {
				dialog.dismiss();
				RouterFragment routerFragment = (RouterFragment) presenter;
				if (routerFragment != null) {
					AppContainer.getInstance().getNewsFeedService().openSearch(routerFragment, null);
				}
				break;
			}
			case 2:
				((OrderHelper) presenter).completeOrder(true);
				break;
			// Any type above 2 expects an Function0 as presenter.
			default:
				((Function0) presenter).invoke();
				break;
		}
	}
}
