package app.authorization;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.R;

import app.paymentflow.ui.PaymentCancelTask;
import app.paymentflow.ui.ViewModelSyncTask;
import app.databinding.AuthorizationBinding;
import app.dialog.DialogClickListener;
import app.feedback.FeedbackDialogParams;
import logging.Logger;
import app.logs.SendLogsClickListener;
import app.trial.TrialPresenter;

/**
 * kind sets what target must be: 0 an AuthorizationFragment, 1 a TrialPresenter, anything else
 * FeedbackDialogParams. A mismatch throws ClassCastException.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();

                AuthorizationFragment authorizationFragment = (AuthorizationFragment) this.target;
                // Without a linked social account the user slides back to the previous page.
                // Otherwise the whole fragment is dismissed as cancelled.
                if (!authorizationFragment.getViewModel().isSocialLinked) {
                    ViewAnimator viewAnimator = ((AuthorizationBinding) authorizationFragment.getBinding()).animator;
                    FragmentActivity activity = authorizationFragment.getActivity();
                    viewAnimator.setInAnimation(activity, R.anim.slide_right_in);
                    viewAnimator.setOutAnimation(authorizationFragment.getActivity(), R.anim.slide_right_out);
                    viewAnimator.showPrevious();
                    return;
                }
                authorizationFragment.dismissWithCancel();
                return;
            case 1:
                TrialPresenter presenter = (TrialPresenter) this.target;
                ViewModelSyncTask viewModelSyncTask = presenter.onErrorAction;
                // Both actions are optional. An exception from either is logged and swallowed, so
                // the dialog is still dismissed and the cancel action still runs.
                if (viewModelSyncTask != null) {
                    try {
                        viewModelSyncTask.run();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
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
            default:
                // Closes the feedback presenter and builds a follow-up dialog on its context with
                // the feedback-log strings and yes/no listeners. Only then is this dialog
                // dismissed.
                FeedbackDialogParams feedbackDialogParams = (FeedbackDialogParams) this.target;
                feedbackDialogParams.presenter.dismiss();
                Context context = feedbackDialogParams.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert);
                builder.setTitle(R.string.more_send_us_feedback);
                builder.setMessage(R.string.more_send_us_feedback_logs);
                builder.setPositiveButton(R.string.btn_yes, new SendLogsClickListener(context, 0));
                builder.setNegativeButton(R.string.btn_no, new DialogClickListener(2, context));
                builder.show();
                dialogInterface.dismiss();
                return;
        }
    }

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
