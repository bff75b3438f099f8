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

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The opinions list of the opinions screen. On phones it also holds the rows above the opinions:
 * the map strip (type 0), the leaders header (type 3), the trends row (type 1) and the opinions
 * section header (type 2); on tablets only the opinions. Opinions are loaded a page at a time for
 * the screen's map area and filter (its OpinionContext) and open their article in the flow.
 */
public class OpinionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_MAP = 0;
    public static final int TYPE_TRENDS = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_LEADERS = 3;
    public static final int TYPE_OPINION = 4;
    public static final int TYPE_LOADING = 5;

    protected final Context context;
    public final RecyclerView recyclerView;
    protected final SmartFlowView smartFlow;
    public final OpinionContext opinionContext;
    protected final OpinionListHeaderView header;

    private final List<Opinion> opinions = new ArrayList<Opinion>();
    private final List<String> trends = new ArrayList<String>();
    /** Opinions loaded so far (the shown count). */
    protected int count;
    private boolean loading;
    private boolean loadingMore;
    private boolean hasMore;
    public boolean listExpanded;
    /** The running opinions request; at most one is held. */
    public Subscription subscription;
    private Subscription leadersSubscription;

    public OpinionAdapter(Context context, RecyclerView recyclerView, SmartFlowView smartFlow,
                          OpinionContext opinionContext, OpinionListHeaderView header) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.smartFlow = smartFlow;
        this.opinionContext = opinionContext;
        this.header = header;
    }

    protected boolean showsMap() {
        return false;
    }

    protected boolean showsLeaders() {
        return false;
    }

    protected boolean showsTrends() {
        return false;
    }

    public boolean showsOpinions() {
        return true;
    }

    protected int getListHeight() {
        return recyclerView.getHeight();
    }

    protected int getListWidth() {
        return recyclerView.getWidth();
    }

    /** Called after the number of loaded opinions changed. */
    protected void onCountChanged() {
    }

    /** The section rows explain opinions (help) while none are listed. */
    public boolean showsHelp() {
        return !loading && opinions.isEmpty();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (header != null) {
            header.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        opinions.clear();
        trends.clear();
        hasMore = false;
        setCount(0);
        notifyDataSetChanged();
    }

    public void setListExpanded(boolean expanded) {
        listExpanded = expanded;
    }

    /** Height of the header strip above the list rows (the leaders header). */
    public int getHeaderHeight() {
        return context.getResources().getDimensionPixelOffset(R.dimen.leader_header_height);
    }

    public int countOpinions() {
        return opinions.size();
    }

    public int countLeaders() {
        return trends.size();
    }

    private void setCount(int count) {
        this.count = count;
        if (header != null) {
            header.setOpinionCount(count);
        }
        onCountChanged();
    }

    private List<Integer> rowTypes() {
        final List<Integer> types = new ArrayList<Integer>();
        if (showsMap()) {
            types.add(TYPE_MAP);
        }
        if (showsLeaders()) {
            types.add(TYPE_LEADERS);
        }
        if (showsTrends()) {
            types.add(TYPE_TRENDS);
        }
        if (showsMap() || showsLeaders() || showsTrends()) {
            types.add(TYPE_SECTION);
        }
        return types;
    }

    /** The position of the first row of the type, or RecyclerView.NO_POSITION. */
    public int getPositionForType(int type) {
        final List<Integer> types = rowTypes();
        final int index = types.indexOf(type);
        if (index >= 0) {
            return index;
        }
        if (type == TYPE_OPINION && !opinions.isEmpty()) {
            return types.size();
        }
        if (type == TYPE_LOADING && loadingMore) {
            return types.size() + opinions.size();
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return rowTypes().size() + (showsOpinions() ? opinions.size() : 0) + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        final List<Integer> types = rowTypes();
        if (position < types.size()) {
            return types.get(position);
        }
        return position - types.size() < opinions.size() ? TYPE_OPINION : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MAP: {
                final View view = new View(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(0, getListHeight() - 2 * getHeaderHeight())));
                return new RecyclerView.ViewHolder(view) { };
            }
            case TYPE_LEADERS:
            case TYPE_TRENDS:
            case TYPE_SECTION:
                return new Section(context, viewType, getHeaderHeight());
            case TYPE_LOADING: {
                final FrameLayout frame = new FrameLayout(context);
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getHeaderHeight()));
                frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return new RecyclerView.ViewHolder(frame) { };
            }
            default:
                return new ItemHolder(context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Section) {
            updateSection((Section) holder);
        } else if (holder instanceof ItemHolder) {
            final Opinion opinion = opinions.get(position - rowTypes().size());
            ((ItemHolder) holder).bind(opinion);
            if (hasMore && !loadingMore && position == getItemCount() - 1) {
                loadMore();
            }
        }
    }

    /** Fills a section row from the current state. */
    public void updateSection(Section section) {
        section.progress.setVisibility(loading && section.type == TYPE_SECTION ? View.VISIBLE : View.GONE);
        switch (section.type) {
            case TYPE_LEADERS:
                section.title.setText(showsHelp() ? context.getString(R.string.who_is_opinion_leader)
                        : context.getString(R.string.option_leaders_count, String.valueOf(countLeaders())));
                break;
            case TYPE_TRENDS:
                section.title.setText(trends.isEmpty() ? context.getString(R.string.opinion_trends)
                        : android.text.TextUtils.join(", ", trends));
                break;
            default:
                section.title.setText(showsHelp() && !loading ? context.getString(R.string.what_is_opinion)
                        : context.getString(R.string.opinions) + " (" + count + ")");
                break;
        }
    }

    private void updateSections() {
        for (int type : new int[]{TYPE_LEADERS, TYPE_TRENDS, TYPE_SECTION}) {
            final int position = getPositionForType(type);
            if (position != RecyclerView.NO_POSITION) {
                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
                if (holder instanceof Section) {
                    updateSection((Section) holder);
                }
            }
        }
    }

    /** Asks for the next page of opinions after those loaded. */
    void loadMore() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        loadingMore = true;
        final OpinionContext.State state = opinionContext.state;
        subscription = OpinionsApi.getOpinions((int) state.zoom, state.visibleRegion, state.myLocation,
                        state.searchPattern, state.trendFilter, opinions.size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpinionsLoadedAction(this), new LoadErrorAction(this));
    }

    /** Loads the leaders' trends shown in the leaders and trends rows. */
    private void loadTrends() {
        if (leadersSubscription != null) {
            leadersSubscription.unsubscribe();
        }
        final OpinionContext.State state = opinionContext.state;
        leadersSubscription = OpinionsApi.getLeaders((int) state.zoom, state.visibleRegion, state.myLocation,
                        state.searchPattern, state.trendFilter, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement json) {
                        trends.clear();
                        trends.addAll(LeadersAdapter.parseTrends(json));
                        updateSections();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        trends.clear();
                        updateSections();
                    }
                });
    }

    /** Appends a page of opinions (from the first page on, when the list was cleared). */
    void onOpinionsLoaded(JsonElement json) {
        final List<Opinion> page = new ArrayList<Opinion>();
        if (json != null && json.isJsonArray()) {
            final JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                final JsonObject item = array.get(i).getAsJsonObject();
                final Opinion opinion = new Opinion();
                opinion.articleId = item.has("ArticleId") && !item.get("ArticleId").isJsonNull()
                        ? item.get("ArticleId").getAsString() : null;
                opinion.content = item.has("Content") && !item.get("Content").isJsonNull()
                        ? item.get("Content").getAsString() : null;
                page.add(opinion);
            }
        }
        final boolean firstPage = opinions.isEmpty();
        opinions.addAll(page);
        hasMore = page.size() >= OpinionsApi.PAGE_SIZE;
        loadingMore = false;
        loading = false;
        subscription = null;
        if (header != null) {
            header.progressBar.setVisibility(View.INVISIBLE);
        }
        setCount(opinions.size());
        notifyDataSetChanged();
        if (firstPage && (showsLeaders() || showsTrends())) {
            loadTrends();
        }
    }

    void onLoadError(Throwable error) {
        loadingMore = false;
        loading = false;
        hasMore = false;
        subscription = null;
        if (header != null) {
            header.progressBar.setVisibility(View.INVISIBLE);
        }
        setCount(opinions.size());
        notifyDataSetChanged();
    }

    /** A section row: a title with a progress indicator. */
    public static class Section extends RecyclerView.ViewHolder {
        public final int type;
        public final TextView title;
        public final ProgressBar progress;

        Section(Context context, int type, int height) {
            super(new LinearLayout(context));
            this.type = type;
            final LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            title = new TextView(context);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            progress = new ProgressBar(context);
            progress.setVisibility(View.GONE);
            row.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** An opinion row: the row frame around its content holder (the opinion's text). */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public final RecyclerView.ViewHolder contentHolder;
        final TextView content;
        Opinion opinion;

        ItemHolder(Context context) {
            super(new FrameLayout(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content = new TextView(context);
            contentHolder = new RecyclerView.ViewHolder(content) { };
            ((FrameLayout) itemView).addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (opinion != null && opinion.articleId != null && smartFlow != null) {
                        smartFlow.openArticle(opinion.articleId);
                    }
                }
            });
        }

        void bind(Opinion opinion) {
            this.opinion = opinion;
            content.setText(opinion.content);
        }
    }

    /** Hands a loaded page to the adapter. */
    public static class OpinionsLoadedAction implements Action1<JsonElement> {
        private final OpinionAdapter adapter;

        public OpinionsLoadedAction(OpinionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void call(JsonElement json) {
            adapter.onOpinionsLoaded(json);
        }
    }

    /** Ends the loading state when a request fails. */
    public static class LoadErrorAction implements Action1<Throwable> {
        private final OpinionAdapter adapter;

        public LoadErrorAction(OpinionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void call(Throwable error) {
            adapter.onLoadError(error);
        }
    }
}
