/*
 * One Function0 that performs one of three purchase or account steps, chosen by kind. target and
 * value are cast to the types that kind expects, so a mismatched pair throws ClassCastException.
 */
package app.subscription;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import app.account3.AccountAction;
import app.account3.AccountViewModel;
import app.analytics3.CompositeAnalyticsTracker;
import auth.AuthProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;
import app.paymentflow.ui.PremiumLandingViewModel;

public final class PaymentAction implements Function0 {

    public PaymentAction(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        Object value = this.value;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 0 ends the analytics session and logs the Purchase held in value.
            case 0:
                PaymentViewModel paymentViewModel = (PaymentViewModel) target;
                CompositeAnalyticsTracker analyticsTracker = paymentViewModel.analyticsTracker;
                analyticsTracker.onSessionEnded();
                paymentViewModel.logPurchase((Purchase) value);
                return Unit.INSTANCE;
            // Kind 1 logs the issue title and date and fetches issue details. It then picks an
            // analytics call based on the purchase's product ids.
            case 1:
                Logger.Companion companion = Logger.Companion;
                PremiumLandingViewModel premiumLandingViewModel = (PremiumLandingViewModel) target;
                String tag = "Payment";
                companion.info(tag, new Object[]{"item purchased-1: " + premiumLandingViewModel.getIssuesResponse().getIssueTitle() + " " + premiumLandingViewModel.getIssuesResponse().getDate()});
                premiumLandingViewModel.fetchIssueDetails();
                ArrayList productIds = new ArrayList(((Purchase) value).getProducts());
                // An empty product list goes straight to onRefresh.
                if (!productIds.isEmpty()) {
                    Iterator it = productIds.iterator();
                    while (it.hasNext()) {
                        // An id matches when it is the fixed prefix, then an optional dot with up
                        // to 20 letters or digits, then ".1month". The first match ends the
                        // session and returns.
                        if (Pattern.matches("com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month", (String) it.next())) {
                            CompositeAnalyticsTracker analyticsTracker2 = premiumLandingViewModel.analyticsTracker;
                            analyticsTracker2.onSessionEnded();
                            return Unit.INSTANCE;
                        }
                    }
                }
                // Reached when no id matches.
                CompositeAnalyticsTracker analyticsTracker3 = premiumLandingViewModel.analyticsTracker;
                analyticsTracker3.onRefresh();
                return Unit.INSTANCE;
            default:
                // Every other kind unlinks the AuthProvider held in value from the
                // AccountViewModel held in target, using the provider's id.
                AccountAction.UnlinkAccountAction action = new AccountAction.UnlinkAccountAction(((AuthProvider) value).getId());
                ((AccountViewModel) target).handleEvent(action);
                return Unit.INSTANCE;
        }
    }

    public final int kind;
    public final Object target;
    public final Object value;
}
