package app.subscription;

import kotlin.Unit;
import app.functions.ActionCallback;

/**
 * Deferred call that loads payment data with the captured flag and returns Unit.
 */
public final class SubscriptionAction implements ActionCallback {

    public final PaymentViewModel viewModel;
    public final boolean flag;

    public SubscriptionAction(PaymentViewModel paymentViewModel, boolean flag) {
        super();
        this.viewModel = paymentViewModel;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        viewModel.loadPaymentData(flag);
        return Unit.INSTANCE;
    }
}
