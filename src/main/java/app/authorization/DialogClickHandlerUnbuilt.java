// Branches of DialogClickHandler (app/authorization/DialogClickHandler.java) that no code in this part of the program
// constructs, kept verbatim: kind 0 (sign-in back button) and the default (feedback logs); built: 1 (TrialEligibilityConsumer.java:150).

import android.content.Context;
import android.widget.ViewAnimator;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.evsanor.pressreader.android.R;
import app.dialog.DialogClickListener;
import app.databinding.AuthorizationBinding;
import app.feedback.FeedbackDialogParams;
import app.logs.SendLogsClickListener;

class DialogClickHandlerUnbuilt {
 * kind sets what target must be: 0 an AuthorizationFragment, 1 a TrialPresenter, anything else
 * FeedbackDialogParams. A mismatch throws ClassCastException.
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
