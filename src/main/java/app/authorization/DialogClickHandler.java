/*
 * Runs a dialog button's work in a fixed order: the presenter's optional error action, then
 * dismissal, then its optional cancel action. Each action's exception is logged rather than
 * thrown, so the later steps still run.
 */
package app.authorization;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.R;

import app.paymentflow.ui.PaymentCancelTask;
import app.paymentflow.ui.ViewModelSyncTask;
import app.dialog.DialogClickListener;
import logging.Logger;
import app.trial.TrialPresenter;

/**
 * The trial presenter's error dialog button (kind 1): runs its error and cancel actions. A target of
 * another type throws ClassCastException.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A kind other than 1 matches no case, so the click runs no action and does not dismiss
        // the dialog.
        switch (this.kind) {
            case 1:
                TrialPresenter presenter = (TrialPresenter) this.target;
                ViewModelSyncTask viewModelSyncTask = presenter.onErrorAction;
                if (viewModelSyncTask != null) {
                    try {
                        viewModelSyncTask.run();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // Dismissal happens even when onErrorAction is null, and always before
                // onCancelAction runs.
                dialogInterface.dismiss();
                PaymentCancelTask paymentCancelTask = presenter.onCancelAction;
                if (paymentCancelTask != null) {
                    try {
                        paymentCancelTask.run();
                        return;
                    } catch (Exception e) {
                        Logger.error(e);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * kind selects the switch branch in onClick. target is cast only inside that branch, so a type
     * mismatch shows up when the button is clicked, not when the handler is built.
     */
    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
