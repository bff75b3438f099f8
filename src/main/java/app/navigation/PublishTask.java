/*
 * Rx Action run after a publication is added: it marks the view model as changed and pushes the
 * publication through addedPublication.
 */
package app.navigation;

import androidx.lifecycle.MutableLiveData;

import app.issue2.Publication2;

public final class PublishTask implements io.reactivex.functions.Action {
    public final OnboardingViewModel presenter;
    public final Publication2 item;

    public PublishTask(OnboardingViewModel presenter, Publication2 item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final void run() {
        OnboardingViewModel onboardingViewModel = this.presenter;
        // hasChanges is set before the emission, so anything reacting to the item already sees the
        // changed flag.
        onboardingViewModel.hasChanges = true;
        MutableLiveData<Publication2> liveData = onboardingViewModel.addedPublication;
        // Emit the item, then clear it so it is delivered only once.
        liveData.setValue(this.item);
        liveData.setValue(null);
    }
}
