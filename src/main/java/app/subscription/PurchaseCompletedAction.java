/*
 * Runs after a purchase. It logs the issue title and date and moves the payment view model on. It
 * then picks an analytics call based on the purchase's product ids and logs the purchase on every
 * path.
 */
package app.subscription;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import app.analytics3.CompositeAnalyticsTracker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;

public final class PurchaseCompletedAction implements Function0 {

    public final PaymentViewModel viewModel;
    public final boolean flag;
    public final Purchase purchase;

    public PurchaseCompletedAction(PaymentViewModel paymentViewModel, boolean flag, Purchase purchase) {
        super();
        this.viewModel = paymentViewModel;
        this.flag = flag;
        this.purchase = purchase;
    }

    @Override
    public final Object invoke() {
        Logger.Companion companion = Logger.Companion;
        String str = "Payment";
        // Starts a line tagged "Payment" with the "item purchased-1: " prefix; the title and date
        // are appended to it.
        StringBuilder builder = com.facebook.appevents.ErrorLogConsumer.startTaggedLine(Logger.tree, str, "item purchased-1: ");
        final PaymentViewModel paymentViewModel = viewModel;
        builder.append(paymentViewModel.getIssueResponse().getIssueTitle());
        builder.append(' ');
        builder.append(paymentViewModel.getIssueResponse().getDate());
        companion.info(builder.toString());
        // true calls handleIssueResponse; false calls onPaymentSuccess.
        if (flag)
            paymentViewModel.handleIssueResponse();
        else
            paymentViewModel.onPaymentSuccess();

        ArrayList productIds = new ArrayList(purchase.getProducts());
        Purchase purchase = this.purchase;
        boolean empty = productIds.isEmpty();
        CompositeAnalyticsTracker analyticsTracker = paymentViewModel.analyticsTracker;
        if (!empty) {
            Iterator it = productIds.iterator();
            // The loop test pulls the next id and repeats while it does not match; the body
            // returns once the ids run out. For example, ["x.1year"] fails the test, then finds no
            // next id and refreshes.
            do {
                if (it.hasNext()) {
                } else {
                    analyticsTracker.onRefresh();
                    paymentViewModel.logPurchase(purchase);
                    return Unit.INSTANCE;
                }
            } while (!Pattern.matches("com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month", (String) it.next()));
            // Reached on the first id that matches the one-month pattern.
            analyticsTracker.onSessionEnded();
            paymentViewModel.logPurchase(purchase);
            return Unit.INSTANCE;
        } else {
            // Having no product ids at all is treated the same as having no match.
            analyticsTracker.onRefresh();
            paymentViewModel.logPurchase(purchase);
        }
        return Unit.INSTANCE;
    }
}
