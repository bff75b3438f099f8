package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.net.OpinionsApi;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.bus.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The opinion leaders of the map area: the trends most opinions are about, with their opinion
 * counts, loaded a page at a time for the screen's OpinionContext. Tapping a leader posts a
 * TrendSelectedEvent (the screen then filters by that trend).
 */
public class LeadersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LEADER = 0;
    private static final int TYPE_LOADING = 1;

    protected final Context context;
    protected final SmartFlowView smartFlow;
    protected final OpinionContext opinionContext;

    private final List<Leader> leaders = new ArrayList<Leader>();
    private boolean loading;
    private boolean loadingMore;
    private boolean hasMore;
    private Subscription subscription;

    public LeadersAdapter(Context context, SmartFlowView smartFlow, OpinionContext opinionContext) {
        this.context = context;
        this.smartFlow = smartFlow;
        this.opinionContext = opinionContext;
    }

    /** Called whenever loading starts or ends; hasLocation tells whether the map area is known yet. */
    protected void onStateChanged(boolean loading, int leadersCount, boolean hasLocation) {
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Drops the listed leaders and loads the first page for the current map area and filter. */
    public void reload() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        leaders.clear();
        hasMore = false;
        loadingMore = false;
        notifyDataSetChanged();
        load(0);
    }

    private void load(int offset) {
        final OpinionContext.State state = opinionContext.state;
        final boolean hasLocation = state.visibleRegion != null;
        loading = hasLocation;
        onStateChanged(loading, leaders.size(), hasLocation);
        if (!hasLocation) {
            return;
        }
        subscription = OpinionsApi.getLeaders((int) state.zoom, state.visibleRegion, state.myLocation,
                        state.searchPattern, state.trendFilter, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement json) {
                        onLoaded(parseLeaders(json));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onLoaded(new ArrayList<Leader>());
                    }
                });
    }

    void onLoaded(List<Leader> page) {
        subscription = null;
        leaders.addAll(page);
        hasMore = page.size() >= OpinionsApi.PAGE_SIZE;
        loading = false;
        loadingMore = false;
        notifyDataSetChanged();
        onStateChanged(false, leaders.size(), opinionContext.state.visibleRegion != null);
    }

    @Override
    public int getItemCount() {
        return leaders.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < leaders.size() ? TYPE_LEADER : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            final FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(frame) { };
        }
        return new LeaderHolder(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeaderHolder) {
            ((LeaderHolder) holder).bind(leaders.get(position));
            if (hasMore && !loadingMore && subscription == null && position == leaders.size() - 1) {
                loadingMore = true;
                load(leaders.size());
            }
        }
    }

    /** The trends of a leaders answer ([{Trend, OpinionsCount}, ...]). */
    static List<String> parseTrends(JsonElement json) {
        final List<String> trends = new ArrayList<String>();
        for (Leader leader : parseLeaders(json)) {
            trends.add(leader.trend);
        }
        return trends;
    }

    static List<Leader> parseLeaders(JsonElement json) {
        final List<Leader> result = new ArrayList<Leader>();
        if (json != null && json.isJsonArray()) {
            final JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                final JsonObject item = array.get(i).getAsJsonObject();
                if (!item.has("Trend") || item.get("Trend").isJsonNull()) {
                    continue;
                }
                final Leader leader = new Leader();
                leader.trend = item.get("Trend").getAsString();
                leader.opinionsCount = item.has("OpinionsCount") && !item.get("OpinionsCount").isJsonNull()
                        ? item.get("OpinionsCount").getAsInt() : 0;
                result.add(leader);
            }
        }
        return result;
    }

    static class Leader {
        String trend;
        int opinionsCount;
    }

    /** A leader row: the trend and its opinion count. */
    static class LeaderHolder extends RecyclerView.ViewHolder {
        final TextView trend;
        final TextView count;
        Leader leader;

        LeaderHolder(Context context) {
            super(new LinearLayout(context));
            final LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen.leader_header_height)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            trend = new TextView(context);
            row.addView(trend, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            count = new TextView(context);
            row.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leader != null) {
                        EventBus.post(new TrendSelectedEvent(leader.trend));
                    }
                }
            });
        }

        void bind(Leader leader) {
            this.leader = leader;
            trend.setText(leader.trend);
            count.setText(String.valueOf(leader.opinionsCount));
        }
    }

    /** Posted when a leader is tapped: the trend to filter the opinions by. */
    public static class TrendSelectedEvent {
        public final String trend;

        public TrendSelectedEvent(String trend) {
            this.trend = trend;
        }
    }
}
