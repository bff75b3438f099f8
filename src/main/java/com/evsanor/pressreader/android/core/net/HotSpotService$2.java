package com.evsanor.pressreader.android.core.net;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.hotspot.HotSpotInfoMarker;
import com.evsanor.pressreader.android.hotspot.HotSpotSuggestionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the SponsorshipManager/SearchHotZoneLocations answer (a JSON array of hot spots) into the
 * map search's suggestions, one marker per element.
 */
public final class HotSpotService$2 implements rx.functions.Func1<JsonElement, HotSpotSuggestionResult> {

    @Override
    public HotSpotSuggestionResult call(JsonElement json) {
        List<HotSpotInfoMarker> markers = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                markers.add(new HotSpotInfoMarker(element.getAsJsonObject()));
            }
        }
        return new HotSpotSuggestionResult(markers);
    }
}
