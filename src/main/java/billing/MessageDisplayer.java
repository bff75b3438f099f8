package billing;

import java.util.List;

import single.SingleTask;

import io.reactivex.subjects.SingleSubject;

import support.SupportRequest;

/**
 * Runs the support request on the billing client. The callback gets the task listener and the
 * product list.
 */
public final class MessageDisplayer implements SingleTask {
    public final BillingManager billingManager;
    public final SupportRequest request;
    public final List products;

    public MessageDisplayer(BillingManager billingManager, SupportRequest supportRequest, List list) {
        this.billingManager = billingManager;
        this.request = supportRequest;
        this.products = list;
    }

    @Override // single.SingleTask
    public final void execute(SingleSubject.TaskListener taskListener) {
        // The result arrives in the callback, not in this method.
        this.billingManager.billingClient.execute(this.request, new com.braze.ui.inappmessage.d_2(3, taskListener, this.products));
    }
}
