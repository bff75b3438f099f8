/*
 * Action that reports a purchase outcome to the billing manager's purchase listener. It passes the
 * purchase and the success flag captured at construction.
 */
package billing;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function2;

import io.reactivex.functions.Action;

public final class PurchaseCallback implements Action {
    public final BillingManager billingManager;
    public final Purchase purchase;
    public final boolean success;

    public PurchaseCallback(BillingManager billingManager, Purchase purchase, boolean z) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.success = z;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        Function2 function2;
        // The listener is read when run() executes, not at construction, so whatever listener is
        // set at that moment is used. With none set, the outcome is dropped.
        function2 = this.billingManager.purchaseListener;
        if (function2 != null) {
            function2.invoke(this.purchase, Boolean.valueOf(this.success));
        }
    }
}
