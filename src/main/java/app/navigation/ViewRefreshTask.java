package app.navigation;

import app.issue2.Interest;

public final class ViewRefreshTask implements Runnable {
    public final Interest result;
    public final boolean flag;
    public final OnboardingViewModel presenter;

    public ViewRefreshTask(OnboardingViewModel onboardingViewModel, Interest interestItem, boolean flag) {
        this.presenter = onboardingViewModel;
        this.flag = flag;
        this.result = interestItem;
    }

    /**
     * Retry action: repeats toggleInterest with the flag and interest captured at construction.
     */
    @Override
    public final void run() {
        presenter.toggleInterest(flag, this.result);
    }
}
