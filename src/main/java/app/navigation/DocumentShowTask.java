/*
 * Rx Action run on completion of an interest change: it first notifies the OnboardingViewModel
 * that the interest was added, then reports the interest's name to the view model's analytics
 * tracker.
 */
package app.navigation;

import com.evsanor.pressreader.android.core.onboarding.model.Interest;

import app.analytics3.CompositeAnalyticsTracker;

public final class DocumentShowTask implements io.reactivex.functions.Action {

    public final OnboardingViewModel presenter;
    public final Interest result;
    public final boolean show;

    public DocumentShowTask(final OnboardingViewModel presenter, Interest result, boolean show) {
        this.presenter = presenter;
        this.result = result;
        this.show = show;
    }


    @Override
    public final void run() {
        final OnboardingViewModel presenter = this.presenter;
        final Interest result = this.result;
        presenter.notifyInterestAdded(result);

        final boolean show = this.show;
        final CompositeAnalyticsTracker analytics = presenter.analytics;
        // show chooses the analytics event: true records onQueryChanged and false records
        // onEmailEntered, both with the interest's name.
        if (show) {
            analytics.onQueryChanged(result.getName());
        } else {
            analytics.onEmailEntered(result.getName());
        }
    }
}
