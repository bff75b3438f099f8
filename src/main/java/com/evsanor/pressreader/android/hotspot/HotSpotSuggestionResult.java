package com.evsanor.pressreader.android.hotspot;

import java.util.List;

/**
 * The hot spots found for a search on the hot-spot map (SponsorshipManager/SearchHotZoneLocations),
 * shown as the search view's suggestions.
 */
public final class HotSpotSuggestionResult {
    public final List<HotSpotInfoMarker> hotSpots;

    public HotSpotSuggestionResult(List<HotSpotInfoMarker> hotSpots) {
        this.hotSpots = hotSpots;
    }
}
