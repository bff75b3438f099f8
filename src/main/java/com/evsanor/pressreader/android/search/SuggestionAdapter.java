package com.evsanor.pressreader.android.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.net.OpinionsApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.search.SearchAdapterBase;

/**
 * The search bar's suggestion list of the opinions screen: for each typed pattern, the trends whose
 * opinions match it (opinions/Leaders, the most discussed first), at most getMaxSuggestions() of them;
 * a picked trend is handed to onSuggestionClick. Screens choose the sections (suggestion types).
 */
public abstract class SuggestionAdapter extends SearchAdapterBase {

    /** The sections a suggestion list can show. */
    public enum SuggestionType {
        Opinions,
        Trends
    }

    public final SearchView view;
    public final List<String> items = new ArrayList<>();

    public SuggestionAdapter(SearchView view) {
        this.view = view;
    }

    /** The sections this list shows, in order. */
    public List<SuggestionType> getSuggestionTypes() {
        return Collections.singletonList(SuggestionType.Trends);
    }

    /** The given sections first, then the others not already among them. */
    protected static List<SuggestionType> merge(SuggestionType[] first, List<SuggestionType> rest) {
        List<SuggestionType> types = new ArrayList<>(Arrays.asList(first));
        for (SuggestionType type : rest) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /** How many suggestions are shown. */
    protected int getMaxSuggestions() {
        return OpinionsApi.PAGE_SIZE;
    }

    /** A suggestion (a trend) was picked. */
    protected abstract void onSuggestionClick(String value);

    /** The trends of the opinions matching the pattern; none for an empty pattern or without the trends section. */
    public List<String> loadSuggestions(String query) {
        List<String> values = new ArrayList<>();
        if (query == null || query.trim().isEmpty() || !getSuggestionTypes().contains(SuggestionType.Trends)) {
            return values;
        }
        JsonElement answer = OpinionsApi.getLeaders(0, null, null, query.trim(), null, 0).toBlocking().first();
        if (answer != null && answer.isJsonArray()) {
            for (JsonElement element : answer.getAsJsonArray()) {
                if (values.size() >= getMaxSuggestions()) {
                    break;
                }
                JsonObject leader = element.getAsJsonObject();
                if (leader.has("Trend") && !leader.get("Trend").isJsonNull()) {
                    values.add(leader.get("Trend").getAsString());
                }
            }
        }
        return values;
    }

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
        final String value = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(value);
        row.setOnClickListener(v -> onSuggestionClick(value));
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
                List<String> values = loadSuggestions(constraint != null ? constraint.toString() : null);
                FilterResults results = new FilterResults();
                results.values = values;
                results.count = values.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items.clear();
                if (results != null && results.values != null) {
                    items.addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
