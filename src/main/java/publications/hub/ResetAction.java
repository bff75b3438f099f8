/*
 * Kotlin function object that applies one of two updates to a HubViewModel, chosen by kind. Kind 0
 * resets the model and sets its sections state to an idle resource. Any other kind recomputes the
 * hotspot banner flag from a status, drops the cached results, clears the books and puzzles
 * repositories, and refreshes the hotzone and hub items.
 */
package publications.hub;

import app.device.AppConfig;
import app.events.ServiceFlagPair;
import app.geo.StatusItem;
import app.ui2.Resource;

public final class ResetAction implements kotlin.jvm.functions.Function1 {

    // Selects which update this action runs
    public final int kind;

    public final HubViewModel owner;

    public ResetAction(HubViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                ServiceFlagPair servicePair = (ServiceFlagPair) value;
                HubViewModel hubViewModel = owner;
                hubViewModel.reset();
                Resource.Idle waitingValue = new Resource.Idle<>(false);
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = hubViewModel.sectionsState;
                mutableStateFlow.j(null, waitingValue);
                return kotlin.Unit.INSTANCE;
            default:
                StatusItem.Status2 status2 = (StatusItem.Status2) value;
                HubViewModel hubViewModel2 = owner;
                AppConfig appConfig = hubViewModel2.appConfig;
                // The banner shows only when app mode, the hotspot feature flag and the OEM
                // showHotspot flag are all on and the status is not ACTIVE; an ACTIVE status gives
                // false whatever the flags are.
                boolean z = appConfig.appMode.enabled && appConfig.featureFlags.hotspot && appConfig.oemBuildParams.showHotspot && status2 != StatusItem.Status2.ACTIVE;
                hubViewModel2.showHotspotBanner = z;
                hubViewModel2.dalraVanResult = null;
                hubViewModel2.hotSpotResult = null;
                hubViewModel2.booksRepository.clear();
                hubViewModel2.puzzlesRepository.clear();
                hubViewModel2.refreshHotzone(true);
                hubViewModel2.buildHubItems();
                return kotlin.Unit.INSTANCE;
        }
    }
}
