package com.evsanor.pressreader.android.hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotspots the map's search suggests for a typed pattern (SponsorshipManager/SearchHotZoneLocations,
 * up to five); picking one selects it on the map.
 */
public final class HotSpotSuggestionResult {
    public final List<HotSpotInfoMarker> hotSpots;

    public HotSpotSuggestionResult(List<HotSpotInfoMarker> hotSpots) {
        this.hotSpots = hotSpots != null ? hotSpots : new ArrayList<HotSpotInfoMarker>();
    }
}
