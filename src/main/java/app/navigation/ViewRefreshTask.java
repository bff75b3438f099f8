/*
 * Runnable that calls toggleInterest on the view model with the stored flag and interest;
 * LoadErrorHandler passes it to showError as the retry action.
 */
package app.navigation;

import com.evsanor.pressreader.android.core.onboarding.model.Interest;

public final class ViewRefreshTask implements Runnable {
    public final Interest result;
    public final boolean flag;
    public final OnboardingViewModel presenter;

    public ViewRefreshTask(OnboardingViewModel onboardingViewModel, Interest interestItem, boolean flag) {
        this.presenter = onboardingViewModel;
        this.flag = flag;
        this.result = interestItem;
    }

    @Override
    public final void run() {
        presenter.toggleInterest(flag, this.result);
    }
}
