/*
 * Runnable that clears the view model's pending search and then runs onSearchQueryChanged with the
 * stored text.
 */
package app.navigation;

public final class TextLoadTask implements Runnable {
    public final String path;
    public final OnboardingViewModel presenter;

    public TextLoadTask(OnboardingViewModel onboardingViewModel, String path) {
        this.presenter = onboardingViewModel;
        this.path = path;
    }

    @Override
    public final void run() {
        OnboardingViewModel onboardingViewModel = this.presenter;
        // Clearing comes first, so the query runs with no pending search recorded.
        onboardingViewModel.pendingSearch = null;
        onboardingViewModel.onSearchQueryChanged(this.path);
    }
}
