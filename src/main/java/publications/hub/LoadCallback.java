/*
 * Subscription-management callback that updates the hub view model once a request ends. Both
 * outcomes hide the loading indicator. Success may raise a permission request or the error view.
 * Failure refreshes the subscribe button and posts the message.
 */
package publications.hub;

import app.subscriptions.SubscriptionManager;
import app.ui2.OrderHelper;

public final class LoadCallback implements SubscriptionManager.ManageSubscriptionCallback {

    public final HubViewModel2 viewModel;

    public final boolean loading;

    public final boolean premium;

    public final OrderHelper.OrderState tracker;

    public LoadCallback(
        HubViewModel2 viewModel,
        boolean loading,
        boolean premium,
        OrderHelper.OrderState tracker
    ) {
        this.viewModel = viewModel;
        this.loading = loading;
        this.premium = premium;
        this.tracker = tracker;
    }

    @Override
    public final void onSuccess() {
        viewModel.isLoadingVisible.postValue(false);

        // Nothing more is shown unless loading was set; in that case premium selects the
        // permission request, and otherwise the error view is shown.
        if (loading) {
            if (premium) {
                viewModel.isPermissionRequested.postValue(true);
            } else {
                viewModel.isErrorVisible.postValue(true);
            }
        }
    }

    @Override
    public final void onFailure(String error) {
        viewModel.isLoadingVisible.postValue(false);

        // For example, loading true stores purchased false; the flag is set before
        // updateSubscribeButton is called.
        tracker.purchased = !loading;
        viewModel.updateSubscribeButton();

        // A null message is posted as "".
        if (error == null) {
            error = "";
        }
        viewModel.infoMessage.postValue(error);
    }
}
