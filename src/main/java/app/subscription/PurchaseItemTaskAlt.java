package app.subscription;

import app.functions.Transform;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

/**
 * Same two fields as PurchaseItemTask, taken in the same constructor order.
 */
public final class PurchaseItemTaskAlt implements Transform {

    public final PaymentFlow paymentFlow;
    public final GetIssuesResponse issuesResponse;

    public PurchaseItemTaskAlt(GetIssuesResponse getIssuesResponse, PaymentFlow paymentFlow) {
        super();
        this.paymentFlow = paymentFlow;
        this.issuesResponse = getIssuesResponse;
    }
}
