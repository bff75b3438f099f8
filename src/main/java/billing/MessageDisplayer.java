/*
 * Adapts a billing request into an RxJava Single. On each subscription, it runs the support
 * request through the manager's billing client. The callback it passes carries the Single's
 * emitter and the product list, so that callback decides what the Single emits.
 */
package billing;

import java.util.List;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import support.SupportRequest;

public final class MessageDisplayer implements SingleOnSubscribe {
    public final BillingManager billingManager;
    public final SupportRequest request;
    public final List products;

    public MessageDisplayer(BillingManager billingManager, SupportRequest supportRequest, List list) {
        this.billingManager = billingManager;
        this.request = supportRequest;
        this.products = list;
    }

    @Override // io.reactivex.SingleOnSubscribe
    public final void subscribe(SingleEmitter taskListener) {
        // Runs once per subscription, so subscribing twice sends the request twice.
        this.billingManager.billingClient.execute(this.request, new com.braze.ui.inappmessage.EligibilityBundleFunction(3, taskListener, this.products));
    }
}
