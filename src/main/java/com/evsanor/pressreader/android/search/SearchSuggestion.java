package com.evsanor.pressreader.android.search;

import com.evsanor.pressreader.android.hotspot.HotSpotInfoMarker;

/**
 * One row of the search bar's suggestion list: a hot spot the typed pattern found, shown under the
 * section (suggestion type) it came from.
 */
public final class SearchSuggestion {
    public final SearchSuggestionsAdapter.SuggestionType type;
    public final HotSpotInfoMarker hotSpot;

    public SearchSuggestion(SearchSuggestionsAdapter.SuggestionType type, HotSpotInfoMarker hotSpot) {
        this.type = type;
        this.hotSpot = hotSpot;
    }

    /** The text the row shows: the hot spot's title, else its address. */
    public String getTitle() {
        return hotSpot.title != null && !hotSpot.title.isEmpty() ? hotSpot.title : hotSpot.address;
    }
}
