/*
 * A dialog click listener dispatched on type. Type 0 disposes a TrialPresenter and then dismisses.
 * Type 1 dismisses and opens My Publications on the fragment's parent router. Any other type
 * finishes an OrderHelper's order.
 */
package app.trial;

import android.content.DialogInterface;

import app.di5.AppContainer;
import app.ui2.OrderHelper;
import publications.ui.PublicationsListFragment;

public final class TrialDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object presenter;

    public TrialDialogClickListener(int type, Object presenter) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                ((TrialPresenter) this.presenter).dispose();
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                AppContainer.getInstance().getNewsFeedService().openMyPublications(
                        ((PublicationsListFragment) this.presenter).findParentRouter());
                break;
            default:
                OrderHelper orderHelper = (OrderHelper) this.presenter;
                // Nothing happens while the activity is finishing. Otherwise the in-progress flag
                // is cleared before completeOrder(false) runs, so the order is no longer marked as
                // running at that point.
                if (!orderHelper.activity.isFinishing()) {
                    dialog.dismiss();
                    orderHelper.orderInProgress = false;
                    orderHelper.completeOrder(false);
                }
                break;
        }
    }
}
