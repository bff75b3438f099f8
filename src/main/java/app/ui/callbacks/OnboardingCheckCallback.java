/*
 * Receives an onboarding check as a (Boolean, Throwable) pair and returns Unit. On an error it
 * does nothing. Otherwise it updates the stored experiment state only when the activity's decision
 * differs from the stored value. It may also show the onboarding upgrade.
 */
package app.ui.callbacks;

import app.di5.AppContainer;
import com.evsanor.pressreader.android.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OnboardingCheckCallback implements Function2 {
    public final MainActivity activity;

    public OnboardingCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean displayOnboarding = ((Boolean) obj).booleanValue();
        Throwable th = (Throwable) obj2;
        int i = MainActivity.classInit;
        if (th == null) {
            MainActivity that = activity;
            boolean canShowOnboarding = that.canShowOnboarding(displayOnboarding);
            // Nothing changes when the decision matches the stored flag. For example, stored true
            // and computed true does nothing, while stored false and computed true saves true.
            if (canShowOnboarding != AppContainer.getInstance().getUserSettings().isOnboardingExperimentEnabled()) {
                that.setOnboardingExperimentState(canShowOnboarding);
                // The upgrade is shown only when the state has just turned on, the activity is not
                // finishing and "onboarding_upgraded_shown" has not been set.
                if (canShowOnboarding && !that.isFinishing() && !AppContainer.getInstance().getUserSettings().settingsPreferences.getBoolean("onboarding_upgraded_shown", false)) {
                    that.showOnboardingUpgrade(true);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
