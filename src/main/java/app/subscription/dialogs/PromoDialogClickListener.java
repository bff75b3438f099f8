/*
 * Dialog click listener whose kind decides what owner and data are cast to. Kind 0 retries
 * auto-delivery through a connection-error dialog, kind 1 dismisses a trial promo dialog, and any
 * other kind opens issues through an OrderHelper. A wrong owner or data type for the kind throws
 * ClassCastException only when the button is clicked.
 */
package app.subscription.dialogs;

import android.content.DialogInterface;

import app.trial.TrialPresenter;
import app.ui2.ConnectionErrorDialog;
import app.ui2.OrderHelper;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.registration.Subscription;
import subscription.AutoDeliverySubscription;

public final class PromoDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public PromoDialogClickListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Always builds kind 1, with the trial presenter as owner and the eligibility response as
     * data.
     */
    public PromoDialogClickListener(TrialPresenter trialPresenter, Subscription subscription, TrialEligibilityResponse trialEligibilityResponse) {
        this.kind = 1;
        this.owner = trialPresenter;
        this.data = trialEligibilityResponse;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                AutoDeliveryFragment fragment = (AutoDeliveryFragment) this.owner;
                ConnectionErrorDialog connectionErrorDialog = new ConnectionErrorDialog(fragment.getActivity());
                // The listener is assigned before retry() so it is already in place when the retry
                // runs.
                connectionErrorDialog.completionListener = new AutoDeliveryCompletionListener(fragment, (AutoDeliverySubscription) this.data);
                connectionErrorDialog.retry();
                return;
            case 1:
                TrialPresenter presenter = (TrialPresenter) this.owner;
                TrialEligibilityResponse eligibilityResponse = (TrialEligibilityResponse) this.data;
                // getClass() makes a null owner fail with NullPointerException before the dialog
                // is dismissed; the default branch does the same for its OrderHelper.
                presenter.getClass();
                dialogInterface.dismiss();
                String promoCode = eligibilityResponse.promoCode;
                return;
            default:
                OrderHelper orderHelper = (OrderHelper) this.owner;
                orderHelper.getClass();
                dialogInterface.dismiss();
                // The dialog is dismissed first, then the issues response held in data is opened
                // with the flag false.
                orderHelper.openIssues((GetIssuesResponse) this.data, Boolean.FALSE);
                return;
        }
    }
}
