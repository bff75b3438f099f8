/*
 * Handles onboarding clicks and only acts for id 2, the continue action; any other id leaves the
 * switch without doing anything. On the Interests step it either finishes edit mode or advances to
 * Publications. On the Publications step it saves onboarding as complete in preferences, reports
 * the first completion, and then finishes, closes or opens onboarding settings. The step value in
 * the view model's LiveData decides the path, so the result depends on the step being displayed
 * when the click happens.
 */
package app.puzzles;

import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.MutableLiveData;


import app.di5.AppContainer;
import is.ContentType;
import is.NavEvent;
import app.navigation.OnboardingViewModel;
import onboarding.OnboardingFragment;
import app.device.ReaderSettings;
import app.onboarding2.OnboardingStatus;
import app.onboarding2.OnboardingStatusController;

public final class DispatchClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public DispatchClickListener2(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.actionId;
        Object obj = this.target;
        switch (i) {
            case 2:
                OnboardingViewModel finish = ((OnboardingFragment) obj).getViewModel();
                MutableLiveData<ContentType> step = finish.step;
                MutableLiveData<NavEvent> navigationEvent = finish.navigationEvent;
                // When the step is neither Interests nor Publications (including null), the click
                // falls to the final else and nothing changes.
                if (step.getValue() == ContentType.Interests) {
                    // Continue is disabled right away, before navigating or moving to the next
                    // step.
                    finish.canContinue.setValue(Boolean.FALSE);
                    // In edit mode, once loading has COMPLETED, the flow ends on the Interests
                    // step with a Finish event carrying hasChanges; a null targetId makes it a
                    // silent no-op.
                    if (finish.isEditMode() && finish.loadState.getValue() == OnboardingStatus.COMPLETED) {
                        String targetId = finish.targetId;
                        if (targetId != null) {
                            navigationEvent.setValue(new NavEvent.Finish(targetId, finish.hasChanges));
                            return;
                        }
                        return;
                    }
                    // Interests is followed by Publications
                    ContentType d = step.getValue();
                    ContentType next = d == ContentType.Interests ? ContentType.Publications : null;
                    if (next != null) {
                        finish.setStep(next);
                        return;
                    }
                    return;
                } else if (step.getValue() == ContentType.Publications) {
                    // Read before the preferences below are written, so it still reflects the
                    // state before this click and can gate the one-time status report.
                    boolean onboardingPassed = AppContainer.getInstance().getUserSettings().isOnboardingPassed();
                    OnboardingStatusController statusController = OnboardingStatusController.Companion.getInstance();
                    OnboardingStatusController.Companion.getInstance();
                    ReaderSettings userSettings = AppContainer.getInstance().getUserSettings();
                    SharedPreferences preferences = userSettings.statePrefs;
                    // Each preference is written with apply(), which saves in the background, so
                    // the click never waits on disk.
                    preferences.edit().putBoolean("need_show_onboarding", false).apply();
                    userSettings.setNeedShowOnboardingIntro(false);
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply();
                    userSettings.rotateBannerDates();
                    // The status is reported only the first time onboarding is passed; re-running
                    // it from edit mode does not report again.
                    if (!onboardingPassed) {
                        OnboardingStatusController.Companion.getInstance().reportStatus(false);
                    }
                    // Edit mode posts a Finish event for the target; otherwise the flow finishes
                    // if a core service is active and falls back to onboarding settings when none
                    // is.
                    if (finish.isEditMode()) {
                        String targetId2 = finish.targetId;
                        if (targetId2 != null) {
                            navigationEvent.setValue(new NavEvent.Finish(targetId2, finish.hasChanges));
                            return;
                        }
                        return;
                    } else if (AppContainer.getInstance().getCoreServiceManager().hasActiveService()) {
                        finish.finish();
                        return;
                    } else {
                        finish.openOnboardingSettings();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
