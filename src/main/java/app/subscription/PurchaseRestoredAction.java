/*
 * Runs after a restored purchase. It logs an "item purchased-2: " line with the issue title and
 * date, and advances the payment view model only when the issue has a non-empty cid. It then
 * always reports a catalog refresh and logs the purchase.
 */
package app.subscription;

import com.android.billingclient.api.Purchase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;

public final class PurchaseRestoredAction implements Function0 {

    public final PaymentViewModel viewModel;
    public final boolean flag;
    public final Purchase purchase;

    public PurchaseRestoredAction(PaymentViewModel paymentViewModel, boolean flag, Purchase purchase) {
        super();
        this.viewModel = paymentViewModel;
        this.flag = flag;
        this.purchase = purchase;
    }

    @Override
    public final Object invoke() {
        Logger.Companion companion = Logger.Companion;
        String str = "Payment";
        StringBuilder builder = com.facebook.appevents.ErrorLogConsumer.startTaggedLine(Logger.tree, str, "item purchased-2: ");
        final PaymentViewModel paymentViewModel = viewModel;
        builder.append(paymentViewModel.getIssueResponse().getIssueTitle());
        builder.append(' ');
        builder.append(paymentViewModel.getIssueResponse().getDate());
        companion.info(builder.toString());

        String cid = paymentViewModel.getIssueResponse().getCid();
        // A null or empty cid skips both calls. Otherwise true runs handleIssueResponse and false
        // runs onPaymentSuccess.
        if (cid != null && cid.length() != 0) {
            if (flag)
                paymentViewModel.handleIssueResponse();
            else
                paymentViewModel.onPaymentSuccess();
        }

        // Runs whether or not the cid was present.
        paymentViewModel.analyticsTracker.onCatalogRefreshed();
        paymentViewModel.logPurchase(purchase);
        return Unit.INSTANCE;
    }
}
