/*
 * Deferred call that has the PaymentViewModel load payment data, using the flag fixed at
 * construction, then returns Unit.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubscriptionAction implements Function0<Unit> {

    public final PaymentViewModel viewModel;
    public final boolean flag;

    public SubscriptionAction(PaymentViewModel paymentViewModel, boolean flag) {
        super();
        this.viewModel = paymentViewModel;
        this.flag = flag;
    }

    @Override
    public final Unit invoke() {
        viewModel.loadPaymentData(flag);
        return Unit.INSTANCE;
    }
}
