/*
 * Holds a GetIssuesResponse and a PaymentFlow in final fields. The constructor takes the response
 * first, though the fields list the flow first.
 */
package app.subscription;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class PurchaseItemTaskAlt {

    public final PaymentFlow paymentFlow;
    public final GetIssuesResponse issuesResponse;

    public PurchaseItemTaskAlt(GetIssuesResponse getIssuesResponse, PaymentFlow paymentFlow) {
        super();
        this.paymentFlow = paymentFlow;
        this.issuesResponse = getIssuesResponse;
    }
}
