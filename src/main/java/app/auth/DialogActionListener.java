package app.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.functions.Action;
import logging.Logger;
import app.trial.TrialPresenter;

/**
 * One click handler for several dialogs. kind decides the payload type: 0 a Action, 1 a
 * TrialPresenter.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object payload;
	public DialogActionListener(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (kind) {
			case 0: {
				final Action task = (Action) payload;
				// Action failures are logged under the "Authorization" tag and never leave the click
				// handler.
				try {
					task.run();
				} catch (Exception e) {
					final Logger.Tree tree = Logger.tree;
					tree.tag("Authorization");
					tree.log(e);
				}
				break;
			}
			case 1: {
				final TrialPresenter presenter = (TrialPresenter) payload;
				// The dialog is dismissed before the pending action runs, so it closes even if the
				// action throws. A null action only closes it.
				dialog.dismiss();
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
