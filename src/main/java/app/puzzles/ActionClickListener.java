/*
 * Routes a view click to one of four behaviours chosen by the int given at construction, casting
 * the single stored target to the type that behaviour needs. Id 2 dismisses a book purchase popup
 * and id 4 runs a publication adapter's listener when one is set. Id 6 closes a premium
 * confirmation dialog and may open its newspaper, and every other id acts on a comments thread
 * view. The id and the target must be passed as a matching pair, because a wrong target type only
 * fails, with a ClassCastException, when the view is clicked.
 */
package app.puzzles;

import android.os.BaseBundle;
import android.view.View;

import app.article.DelegatingAction;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.AddCommentController;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;
import onboarding.PublicationAdapter;
import app.callbacks6.BookPurchasePopup;
import app.reader2.NewspaperOpener;
import app.articles4.ServiceUtils;
import app.subscription.PremiumConfirmationFragment;
import app.ui.callbacks.TimeoutActivity;

// Click listener shared by several screens; actionId selects what the target does.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick; 2, 4 and 6 are explicit and any other value reaches
     * the comments-thread branch.
     */
    public final int actionId;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.actionId;
        boolean z = false;
        Object obj = this.target;
        switch (i) {
            case 2:
                ((BookPurchasePopup) obj).dismiss();
                return;
            // A null listener makes the click a no-op rather than an error.
            case 4:
                DelegatingAction action0 = ((PublicationAdapter) obj).getListener();
                if (action0 != null) {
                    action0.invoke();
                    return;
                }
                return;
            case 6:
                PremiumConfirmationFragment fragment = (PremiumConfirmationFragment) obj;
                // The activity is taken before dismiss() so it is captured while the dialog is
                // still shown, and it is then handed to the newspaper opener.
                TimeoutActivity activity = (TimeoutActivity) fragment.getActivity();
                fragment.dismiss();
                // Nothing opens unless the view model reports complete info and also yields a
                // non-null NewspaperInfo; the dialog is already dismissed either way.
                if (fragment.getViewModel().hasCompleteInfo()) {
                    NewspaperInfo newspaper = fragment.getViewModel().getNewspaperInfo();
                    if (newspaper != null) {
                        BaseBundle arguments = fragment.getArguments();
                        if (arguments != null) {
                            // z starts false, so a dialog created without arguments opens the
                            // newspaper without supplements.
                            z = arguments.getBoolean("INCLUDE_SUPPLEMENTS");
                        }
                        // Passes true as the last flag, where NavigationClickListener's action 1
                        // passes false for the same kind of dialog.
                        NewspaperOpener.openNewspaper(activity, newspaper, z, true);
                        return;
                    }
                    return;
                }
                return;
            default:
                RawCommentsThreadView threadView = (RawCommentsThreadView) obj;
                // The choice between the account screen and the form rests on whether the thread
                // view's service is idle, not on anything read from the user; the thread's
                // listener must be an AddCommentController in both cases.
                boolean idle = ServiceUtils.isServiceIdle(threadView.service);
                RawCommentsThreadView.RawCommentsListener commentsListener = threadView.listener;
                // A user who isn't registered is sent to the account screen to sign in, as the
                // details view's sign-in button does. A registered one opens a blank
                // add-comment form (showAddComment with null and 0).
                if (!idle) {
                    AddCommentController controller = (AddCommentController) commentsListener;
                    ArticleDetailsView.openAccountScreen(controller.detailsView);
                    return;
                }
                ((AddCommentController) commentsListener).showAddComment(null, 0);
                return;
        }
    }
}
