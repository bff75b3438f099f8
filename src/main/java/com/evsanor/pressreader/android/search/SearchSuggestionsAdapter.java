package com.evsanor.pressreader.android.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.evsanor.pressreader.android.hotspot.HotSpotInfoMarker;
import com.evsanor.pressreader.android.hotspot.HotSpotSuggestionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.search.SearchAdapterBase;
import rx.Observable;

/**
 * The search bar's suggestion list: for each typed pattern the screen fetches its suggestions
 * (fetchSuggestions; an empty pattern suggests nothing), at most maxResults rows are shown, and a
 * picked row is handed to onSuggestionSelected. Screens choose the sections (suggestion types)
 * and how many of them are shown.
 */
public abstract class SearchSuggestionsAdapter extends SearchAdapterBase {

    /** The sections a suggestion list can show. */
    public enum SuggestionType {
        Trends,
        HotSpots
    }

    /** The rows shown for one pattern. */
    public static final int MAX_RESULTS = 5;

    public final SearchView view;
    public final List<SearchSuggestion> items = new ArrayList<>();

    public SearchSuggestionsAdapter(SearchView view) {
        this.view = view;
    }

    /** The sections this list shows, in order. */
    public List<SuggestionType> getSuggestionTypes() {
        return Collections.singletonList(SuggestionType.HotSpots);
    }

    /** How many of the sections are shown. */
    protected int getMaxSections() {
        return getSuggestionTypes().size();
    }

    /** The given sections first, then the others not already among them. */
    protected static List<SuggestionType> combine(SuggestionType[] first, List<SuggestionType> rest) {
        List<SuggestionType> types = new ArrayList<>(Arrays.asList(first));
        for (SuggestionType type : rest) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /** The hot spots the pattern finds; an empty pattern finds none. */
    public Observable<HotSpotSuggestionResult> fetchSuggestions(String query) {
        return Observable.just(new HotSpotSuggestionResult(null));
    }

    /** The rows for the pattern: its hot spots, at most maxResults, when the hot spot section is shown. */
    public Observable<List<SearchSuggestion>> getSuggestions(String query, final int maxResults) {
        List<SuggestionType> types = getSuggestionTypes();
        final boolean hotSpotsShown = types.subList(0, Math.min(getMaxSections(), types.size())).contains(SuggestionType.HotSpots);
        return fetchSuggestions(query).map(result -> {
            List<SearchSuggestion> rows = new ArrayList<>();
            if (hotSpotsShown) {
                for (HotSpotInfoMarker hotSpot : result.hotSpots) {
                    if (rows.size() >= maxResults) {
                        break;
                    }
                    rows.add(new SearchSuggestion(SuggestionType.HotSpots, hotSpot));
                }
            }
            return rows;
        });
    }

    /** A row was picked. */
    protected abstract void onSuggestionSelected(HotSpotInfoMarker item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        final SearchSuggestion suggestion = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(suggestion.getTitle());
        row.setOnClickListener(v -> onSuggestionSelected(suggestion.hotSpot));
        return row;
    }

    @Override
    public void refresh() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the request may block here.
                List<SearchSuggestion> rows = getSuggestions(constraint != null ? constraint.toString() : "", MAX_RESULTS)
                        .toBlocking().first();
                FilterResults results = new FilterResults();
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items.clear();
                if (results != null && results.values != null) {
                    items.addAll((List<SearchSuggestion>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
