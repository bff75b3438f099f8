/*
 * Kotlin Function1 used as the failure handler for a publication toggle: it logs the Throwable,
 * writes the captured flag, item and silent value to the PublicationFeed, and offers a retry
 * through the view model's error prompt.
 */
package app.navigation;

import androidx.lifecycle.MutableLiveData;

import app.issue2.Publication2;

import app.onboarding2.PublicationFeed;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ErrorCallback implements Function1 {
    public final OnboardingViewModel presenter;
    public final Publication2 item;
    public final boolean flag;
    public final PublicationFeed store;
    public final boolean silent;

    public ErrorCallback(PublicationFeed store, boolean flag, Publication2 item, boolean silent, OnboardingViewModel presenter) {
        this.store = store;
        this.flag = flag;
        this.item = item;
        this.silent = silent;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Throwable; any other type fails the cast with ClassCastException.
        Throwable e = (Throwable) obj;
        logging.Logger.e(e);
        this.store.setPublicationSelected(this.flag, this.item, this.silent);
        OnboardingViewModel onboardingViewModel = this.presenter;
        onboardingViewModel.hasChanges = true;
        MutableLiveData<Publication2> liveData = onboardingViewModel.addedPublication;
        // Setting the item and then null delivers the item once and leaves the LiveData empty;
        // LiveData requires setValue on the main thread.
        liveData.setValue(this.item);
        liveData.setValue(null);
        // The retry action calls togglePublication again with the same flag and item.
        onboardingViewModel.showError(() -> presenter.togglePublication(flag, item));
        return Unit.INSTANCE;
    }
}
