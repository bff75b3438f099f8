/*
 * Single Runnable that dispatches on kind. Each case casts the target to a different type, so kind
 * and target must match or the cast throws ClassCastException. Kind 0 opens onboarding settings, 1
 * refreshes onboarding status for a MainActivity, 2 closes a NewspaperView's drawers, and every
 * other value rebuilds a HubViewModel's items.
 */
package app.navigation;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;

import app.callback.FragmentSwitchLambda;

import app.di5.AppContainer;

import app.onboarding2.OnboardingStatusController;

import publications.hub.HubViewModel;

public final class TaskDispatcher implements Runnable {
    public final Object target;

    public final int kind;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object onboardingViewModel = this.target;
        switch (kind) {
            case 0:
                ((OnboardingViewModel) onboardingViewModel).openOnboardingSettings();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) onboardingViewModel;
                // A finishing activity is skipped, so no status fetch starts for it.
                if (mainActivity.isFinishing()) {
                    return;
                }
                mainActivity.deferredFallback = null;
                OnboardingStatusController controller = OnboardingStatusController.Companion.getInstance();
                OnboardingStatusController.Companion.getInstance();
                Service service = AppContainer.getInstance().getCoreServiceManager().getDefaultService();
                // The status fetch uses the default core service, is tied to the activity's
                // disposables, and reports to a FragmentSwitchLambda bound to the activity.
                OnboardingStatusController.fetchStatus(service, mainActivity.disposables, new FragmentSwitchLambda(5, mainActivity));
                return;
            case 2:
                ((NewspaperView) onboardingViewModel).drawerLayout.closeDrawers();
                return;
            // Any kind other than 0, 1 or 2, for example 3 or 7, falls through to the hub branch.
            default:
                ((HubViewModel) onboardingViewModel).buildHubItems();
        }
    }

}
