/*
 * A Kotlin Function0 that, when invoked, calls checkPurchaseStatus on the held view model with the
 * flag fixed at construction, then returns Unit.
 */
package app.paymentflow.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class RefreshTask implements Function0<Unit> {
    public final PremiumLandingViewModel target;
    public final boolean flag;

    public RefreshTask(PremiumLandingViewModel premiumLandingViewModel, boolean z) {
        this.target = premiumLandingViewModel;
        this.flag = z;
    }

    @Override
    public final Unit invoke() {
        this.target.checkPurchaseStatus(this.flag);
        return Unit.INSTANCE;
    }
}
