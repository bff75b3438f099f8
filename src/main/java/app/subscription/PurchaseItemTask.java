/*
 * Pairs an issues response with the PaymentFlow to use for it. It holds both in final fields and
 * does nothing else.
 */
package app.subscription;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class PurchaseItemTask {

    public final GetIssuesResponse issuesResponse;
    public final PaymentFlow paymentFlow;

    public PurchaseItemTask(GetIssuesResponse issuesResponse, PaymentFlow paymentFlow) {
        this.issuesResponse = issuesResponse;
        this.paymentFlow = paymentFlow;
    }
}
