/*
 * Kotlin function object that handles one of two inputs for a HubViewModel, chosen by kind. Kind 0
 * refreshes the hotzone with false. Any other kind turns a trial eligibility result into an
 * open-free-trial event.
 */
package publications.hub;

import app.billing.UserTrialEligibility;
import app.events.ServiceEvent;

public final class StateDispatcher implements kotlin.jvm.functions.Function1 {

    // Selects which update this dispatcher runs
    public final int kind;

    public final HubViewModel owner;

    public StateDispatcher(HubViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // The event is cast only as a type check and is otherwise ignored.
                ServiceEvent serviceEvent = (ServiceEvent) value;
                owner.refreshHotzone(false);
                return kotlin.Unit.INSTANCE;
            default:
                UserTrialEligibility userTrialEligibility = (UserTrialEligibility) value;
                HubViewModel hubViewModel = owner;
                // The event carries the trial-eligible flag first and the premium-available flag
                // second.
                HubViewModel.HubEvent.OpenFreeTrial openFreeTrial = new HubViewModel.HubEvent.OpenFreeTrial(userTrialEligibility.isTrialEligible, userTrialEligibility.isPremiumAvailable);
                hubViewModel.sendEvent(openFreeTrial);
                return kotlin.Unit.INSTANCE;
        }
    }
}
