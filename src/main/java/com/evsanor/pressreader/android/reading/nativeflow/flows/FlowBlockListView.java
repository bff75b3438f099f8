/*
 * Abstract CoordinatorLayout that shows flow blocks in a two-column RecyclerView, with a toolbar,
 * a search view, an optional bottom tool bar and a translation disclaimer. Subclasses supply the
 * content layout through getFlowViewId and assign the adapter. The constructor builds the view
 * tree, wires click listeners according to the ArticleMode and picks a ReadingScreen for the
 * ReadingTracker. When scrolling settles, it measures how much of each visible article is on
 * screen and how much of its text the description shows, then passes that batch to the tracker and
 * informs the listener or the section service. Translation and refresh both go through
 * refreshWithCallback, which clears the data provider and reloads items while keeping the scroll
 * position. destroy detaches the listeners, tracker, adapter and subscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.bus.EventBus;
import lib.app.shared.core.di.ServiceLocator;
import lib.app.shared.core.domain.analytics.handlers.ArticleReadConsumer;
import lib.app.shared.core.domain.analytics.reading.ReadingTracker;
import lib.app.shared.core.domain.analytics.reading.model.ReadingBatch;
import lib.app.shared.core.domain.analytics.reading.model.ReadingScreen;
import logging.Logger;
import lib.app.shared.core.domain.events.ReadingEvent;
import lib.app.shared.core.domain.issues.Issue;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.domain.services.SectionService;
import lib.app.shared.core.domain.translation.model.Translation;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.TranslatableView;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;
import lib.app.shared.core.reading.flow.data.FlowDataProvider;
import lib.app.shared.core.reading.flow.data.HomeFeedDataProvider;
import lib.app.shared.core.reading.flow.dialogs.ErrorDialog;
import lib.app.shared.core.reading.flow.items.FlowItem;
import lib.app.shared.core.reading.flow.list.FlowEvents;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.list.TopNewsScrollListener;
import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;
import lib.app.shared.core.reading.flow.views.AddOpinionClickListener;
import lib.app.shared.core.reading.flow.views.FlowListener;
import lib.app.shared.core.reading.flow.views.FlowUpdateConsumer;
import lib.app.shared.core.reading.flow.views.FontClickListener;
import lib.app.shared.core.reading.flow.views.LayoutChangeRunnable;
import lib.app.shared.core.reading.flow.views.ListenClickListener;
import lib.app.shared.core.reading.flow.views.MenuClickListener;
import lib.app.shared.core.reading.flow.views.PagePreviewClickListener;
import lib.app.shared.core.reading.flow.views.TocClickListener;
import lib.app.shared.core.ui.FlowPopup;
import lib.app.shared.core.ui.list.FlowListHelper;
import lib.app.shared.core.util.common.AppUtils;

public abstract class FlowBlockListView extends CoordinatorLayout implements TranslatableView {
    /**
     * Null until a subclass assigns it (HomeFeedView does so in loadFeed). The span lookup, the
     * scroll tracking, refreshWithCallback and showTranslation all read it without a null check.
     */
    public FlowAdapter adapter;
    /**
     * Popup that the layout-change listener dismisses and replaces with the error dialog when the
     * layout changes while the popup is showing.
     */
    public FlowPopup dialog;
    public app.theme.ArticleTheme documentController;
    public CompositeDisposable disposables = new CompositeDisposable();
    public Issue issue;
    public FlowListener listener;
    public ArticleMode mode;
    public GridLayoutManager gridLayoutManager;
    /**
     * Set by setNavigationIcon and read when the search view reports back. While it is false, back
     * from search is ignored.
     */
    public boolean backEnabled;
    public final Toolbar toolbar;
    public View toolbarBackground;
    public final ImageView menuIcon;
    public final TextView spinnerText;
    public final TextView positionText;
    public SearchView searchView;
    /**
     * Together with lastVisible, holds the adapter range reported by the last settled scroll. A
     * new reading batch is built only when that range changes.
     */
    public int firstVisible;
    public int lastVisible;
    public final View bottomBar;
    /**
     * Reading tracker whose batch is swapped on every settled scroll with a new range. Its
     * ReadingScreen is chosen from the mode in the constructor, and destroy releases it.
     */
    public final ReadingTracker articleCache;
    public RecyclerViewEx recyclerView;
    public final ImageView homeIcon;
    public View translationDisclaimer;
    /** The subtitle line under the toolbar, in the layouts that have one (else null). */
    public TextView subtitleView;
    /**
     * On any layout change, a showing popup is dismissed and the error dialog is shown in its
     * place. A LayoutChangeRunnable is then posted so that it runs after the current layout pass.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new RecyclerViewEx.LayoutChangeAdapter() {
        @Override
        public void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            FlowPopup popup = FlowBlockListView.this.dialog;
            if (popup != null && popup.isShowing()) {
                FlowBlockListView.this.dialog.dismiss();
                FlowBlockListView.this.dialog = null;
                FlowBlockListView.this.showErrorDialog();
            }
            FlowBlockListView.this.post(new LayoutChangeRunnable(FlowBlockListView.this));
        }
    };
    public FlowPresenter presenter;

    /**
     * Android ran superclass constructors first, so getFlowViewId is called here before a
     * subclass's own fields are initialized. Overrides must therefore return a constant and must
     * not read subclass state.
     */
    public FlowBlockListView(NativeSmartFlow context, ArticleMode mode, FlowListener listener, app.theme.ArticleTheme documentController, FlowPresenter presenter) {
        super(context.getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.article_flow, this, false);
        View content = inflater.inflate(getFlowViewId(), this, false);
        // The subclass content goes in at index 0, so it is drawn beneath the toolbar and bars
        // that the shared article_flow layout already holds.
        rootView.addView(content, 0);
        addView(rootView);

        View v = findViewById(R.id.add_opinion_icon);
        // VISIBLE (0) only in Opinion mode, otherwise GONE (8).
        v.setVisibility(mode.equals(ArticleMode.Opinion) ? 0 : 8);
        v.setOnClickListener(new AddOpinionClickListener(this));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setContentInsetsAbsolute(0, 0);
        this.toolbar.setPadding(0, 0, 0, 0);
        this.spinnerText = (TextView) this.toolbar.findViewById(R.id.toolbar_spinner);
        TextView toolbarText = (TextView) this.toolbar.findViewById(R.id.toolbar_text);
        this.positionText = (TextView) this.toolbar.findViewById(R.id.title_current_position);
        this.toolbarBackground = findViewById(R.id.toolbarBackgroundView);
        this.recyclerView = (RecyclerViewEx) findViewById(R.id.list);
        this.homeIcon = (ImageView) findViewById(R.id.homeIcon);
        this.menuIcon = (ImageView) findViewById(R.id.menu);
        this.searchView = (SearchView) findViewById(R.id.articleFlowSearchView);
        this.searchView.setSmartFlowView(context);
        ((ViewGroup) findViewById(R.id.searchTintParent)).addView(this.searchView.getTintView());
        this.searchView.setHint(getResources().getString(R.string.search_discover));
        // backEnabled is read when back is pressed, not when the listener is set, so the
        // setNavigationIcon call later in this constructor still applies.
        this.searchView.setListener(new SearchView.OnBackListener() {
            @Override
            public void onBack() {
                if (FlowBlockListView.this.backEnabled && listener != null) {
                    listener.onBackPressed();
                }
            }
        });
        this.bottomBar = findViewById(R.id.bottom);
        // Only SmartFlow keeps the bottom bar and wires its table-of-contents, listen, font and
        // page-preview buttons. Every other mode hides the bar, and those buttons get no
        // listeners.
        if (mode != ArticleMode.SmartFlow) {
            this.bottomBar.setVisibility(8);
        } else {
            findViewById(R.id.toolbar_toc).setOnClickListener(new TocClickListener(this));
            findViewById(R.id.tools_listen).setOnClickListener(new ListenClickListener(this));
            findViewById(R.id.tools_font).setOnClickListener(new FontClickListener(this));
            findViewById(R.id.page_preview_2).setOnClickListener(new PagePreviewClickListener(this));
        }
        this.listener = listener;
        this.presenter = presenter;
        int COLUMNS_NUMBER = 2;
        // Two columns. Predictive item animations are switched off for this grid.
        this.gridLayoutManager = new GridLayoutManager(getContext(), COLUMNS_NUMBER) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item declares its own width in columns. A position outside the adapter
                // range falls back to 2, the full row; for example, -1 or getItemCount() both
                // yield 2.
                return position > -1 && position < FlowBlockListView.this.adapter.getItemCount() ? FlowBlockListView.this.adapter.items.get(position).getSpanSize() : 2;
            }
        };
        lookup.setSpanIndexCacheEnabled(true);
        this.gridLayoutManager.setSpanSizeLookup(lookup);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // Once scrolling stops, reports how much of each visible article was shown
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll state 0 is SCROLL_STATE_IDLE, so the work below runs only once scrolling
                // has come to rest.
                if (newState == 0) {
                    try {
                        List<Article> articles = new ArrayList<>();
                        // The first fully visible item is taken as the current article, when it is
                        // an article block.
                        int currentColumnIndex = FlowBlockListView.this.gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int firstVisible = FlowBlockListView.this.gridLayoutManager.findFirstVisibleItemPosition();
                        int lastVisible = FlowBlockListView.this.gridLayoutManager.findLastVisibleItemPosition();
                        // -1 means nothing is laid out. Nothing is reported, and the stored range
                        // stays unchanged.
                        if (firstVisible != -1 && lastVisible != -1) {
                            FlowBlockListView view = FlowBlockListView.this;
                            // The range is stored before the loop advances the local firstVisible.
                            // The next idle scroll compares against the range as it was at its
                            // start.
                            if (view.firstVisible != firstVisible || view.lastVisible != lastVisible) {
                                view.firstVisible = firstVisible;
                                view.lastVisible = lastVisible;
                                ReadingBatch batch = new ReadingBatch();
                                // Visibility ratios are measured against the list's own height.
                                int threshold = FlowBlockListView.this.recyclerView.getHeight();
                                Article currentColumnArticle = null;
                                String sectionName = null;
                                // Walks every visible position. The section name that ends up kept
                                // is the last non-null one in the range.
                                for (; firstVisible <= lastVisible; firstVisible++) {
                                    FlowItem item = FlowBlockListView.this.adapter.getItem(firstVisible);
                                    if (item != null && item.block != null && item.block.getSectionName() != null) {
                                        sectionName = item.block.getSectionName();
                                    }
                                    if (item != null && item.block != null && item.block.getSectionName() != null) {
                                        sectionName = item.block.getSectionName();
                                    }
                                    // Only article blocks are measured and added to the batch.
                                    // Other blocks only contribute a section name.
                                    if (item.block instanceof ArticleBlock) {
                                        View itemView = FlowBlockListView.this.gridLayoutManager.findViewByPosition(firstVisible);
                                        // A fully shown item gets its height over the list height.
                                        // An item cut off at the top or bottom counts only its
                                        // visible part. For a list 1000 px high and an item 400 px
                                        // tall: at top -100 the ratio is 300/1000 = 0.3; at top
                                        // 800 it reaches 1200 > 1000, so the ratio is
                                        // (1000-800)/1000 = 0.2.
                                        float ratio = itemView.getHeight() * 1.0f / threshold;
                                        if (itemView.getTop() < 0) {
                                            ratio = (itemView.getHeight() + itemView.getTop()) * 1.0f / threshold;
                                        } else if (itemView.getHeight() + itemView.getTop() > threshold) {
                                            ratio = (threshold - itemView.getTop()) * 1.0f / threshold;
                                        }
                                        Article sourceArticle = ((ArticleBlock) item.block).article;
                                        articles.add(sourceArticle);
                                        currentColumnArticle = currentColumnIndex == firstVisible ? sourceArticle : currentColumnArticle;
                                        TextView textView = (TextView) itemView.findViewById(R.id.description);
                                        float articleRatio = 0.0f;
                                        if (textView != null) {
                                            Layout layout = textView.getLayout();
                                            if (layout != null) {
                                                // The character offset where the description's last
                                                // laid-out line ends, that is, how much text the
                                                // card shows.
                                                float visibleLength = layout.getLineEnd(layout.getLineCount() - 1) * 1.0f;
                                                // Total text length is computed once and cached on the article
                                                if (sourceArticle.textLength == 0.0f) {
                                                    // Sums the lengths of all paragraphs. On IOException
                                                    // the sum stays partial. An article whose text
                                                    // totals zero is summed again on every pass and
                                                    // keeps an article ratio of 0.
                                                    try {
                                                        for (String paragraph : sourceArticle.getParagraphs()) {
                                                            sourceArticle.textLength += (float) paragraph.length();
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Shown characters over total characters, for
                                                // example 300 / 1200 = 0.25. The batch caps it at
                                                // 1.0, because the description can show more
                                                // characters than the paragraph total.
                                                articleRatio = sourceArticle.textLength > 0.0f ? visibleLength / sourceArticle.textLength : 0.0f;
                                            }
                                        }
                                        // Each article enters the batch with its text ratio and
                                        // its on-screen ratio, plus the tracking source, issue and
                                        // language kept on the article.
                                        batch.add(sourceArticle.getId(), 0.0f, Math.min(1.0f, articleRatio), ratio, false, sourceArticle.trackingSource, sourceArticle.trackingIssue, sourceArticle.trackingLanguage);
                                        // Each visible article is also observed in the article
                                        // repository through ArticleReadConsumer. Errors are only
                                        // printed.
                                        ServiceLocator.INSTANCE.getArticleRepository().observeArticle(sourceArticle)
                                                .subscribe(new ArticleReadConsumer(sourceArticle), Throwable::printStackTrace, Functions.EMPTY_ACTION,
                                                Functions.emptyConsumer());
                                    }
                                }
                                // The running tracker is stopped before its batch is replaced,
                                // then restarted, so the old batch and the new one are not mixed.
                                ReadingTracker tracker = FlowBlockListView.this.articleCache;
                                tracker.stop();
                                tracker.batch = batch;
                                FlowBlockListView.this.articleCache.start();
                                // With no fully visible article, the middle one of the measured
                                // articles is used: 5 articles give index (int) 2.5 = 2, and 1
                                // gives index 0.
                                if (currentColumnArticle == null && !articles.isEmpty()) {
                                    currentColumnArticle = articles.get((int) (articles.size() / 2.0f));
                                }
                                // Only SmartFlow reports the current article to the listener, and
                                // it can report null when no article block was visible.
                                if (mode == ArticleMode.SmartFlow) {
                                    FlowBlockListView.this.listener.setLastArticleDisplayed(FlowBlockListView.this, currentColumnArticle);
                                }
                                if (mode == ArticleMode.TopNews && sectionName != null) {
                                    // In TopNews mode, the last section seen in the visible range
                                    // is tracked on the io scheduler.
                                    SectionService.trackSection(sectionName).subscribeOn(Schedulers.io()).subscribe();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure in the measuring above is logged and dropped, so scrolling
                        // is never interrupted by it.
                        Logger.error("NativeSmartFlowView", ex);
                    }
                }
            }
        });
        if (mode == ArticleMode.TopNews) {
            this.recyclerView.addOnScrollListener(new TopNewsScrollListener());
        }
        this.recyclerView.addItemDecoration(new FlowListHelper());
        this.mode = mode;
        this.documentController = documentController;
        int ordinal = mode.ordinal();
        // Ordinal 1 maps to "Search", 2 to "Topnews" and 3 to "Bookmarks". Ordinal 0 and every
        // other ordinal map to "Articles".
        this.articleCache = new ReadingTracker(ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? new ReadingScreen("Articles", 1) : new ReadingScreen("Bookmarks", 1) : new ReadingScreen("Topnews", 1) : new ReadingScreen("Search", 1) : new ReadingScreen("Articles", 1), ServiceLocator.INSTANCE.getAnalytics());
        this.menuIcon.setOnClickListener(new MenuClickListener(this));
        int modeOrdinal = mode.ordinal();
        // Modes with ordinal 5 or 6 drop the list padding so items reach the edges.
        if (modeOrdinal == 5 || modeOrdinal == 6) {
            this.recyclerView.setPadding(0, 0, 0, 0);
        }
        // Starts with a back arrow that enables back from search and sends clicks to the
        // listener's onBackPressed.
        setNavigationIcon(R.drawable.ic_arrow_back_black_24dp, true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        });
        this.translationDisclaimer = findViewById(R.id.translation_disclaimer);
        this.subtitleView = (TextView) findViewById(R.id.flow_subtitle);
        new LinkedList<View>() {
            {
                add(FlowBlockListView.this.bottomBar);
                add(FlowBlockListView.this.translationDisclaimer);
            }
        };
        // Only a visible bar gets the listener, and it removes itself on the first global layout.
        // The tags below are then set once, when the bar already has a measured height.
        if (this.bottomBar.getVisibility() == 0) {
            this.bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver.OnGlobalLayoutListener listener = this;
                    FlowBlockListView.this.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                    FlowBlockListView.this.bottomBar.setTag(-1577058304, Integer.valueOf(AppUtils.dpToPx(4)));
                    // Stores the negative bar height (minus 4 dp) as a tag on the disclaimer, that
                    // is, the upward shift that showTranslation applies.
                    FlowBlockListView.this.translationDisclaimer.setTag(-1593835520, Integer.valueOf(-FlowBlockListView.this.getBottomBarHeight()));
                }
            });
        }
        TextView v2 = (TextView) this.translationDisclaimer.findViewById(R.id.show_original);
        // Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the "show original" text appears as a
        // link.
        v2.setPaintFlags(8);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to the original hides the disclaimer, empties the provider and clears
                // its translation language. The refresh then reloads the blocks untranslated,
                // without a callback.
                FlowBlockListView.this.translationDisclaimer.setVisibility(8);
                FlowDataProvider dataProvider = FlowBlockListView.this.adapter.dataProvider;
                dataProvider.blocks.clear();
                dataProvider.articles.clear();
                dataProvider.translatedLanguageIso = null;
                dataProvider.notifyChanged();
                FlowBlockListView.this.refreshWithCallback(null);
            }
        });
        this.translationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceLocator.INSTANCE.getDialogs().createMessageDialog(FlowBlockListView.this.getContext(), null, FlowBlockListView.this.getContext().getString(R.string.translation_disclaimer)).show();
            }
        });
        addOnLayoutChangeListener(this.layoutChangeListener);
        this.disposables.add(EventBus.INSTANCE.listen(FlowEvents.Update.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowUpdateConsumer(this)));
    }

    /**
     * Bar height minus a 4 dp margin. For example, at a density of 3, a 168 px bar gives 168 - 12
     * = 156 px.
     */
    private int getBottomBarHeight() {
        return this.bottomBar.getHeight() - AppUtils.dpToPx(4);
    }

    @Override
    public void showTranslation(final Translation translation) {
        FlowDataProvider dataProvider = this.adapter.dataProvider;
        // The language goes onto the data provider before the refresh, so the reloaded blocks come
        // out translated.
        dataProvider.translatedLanguageIso = translation.languageIso;
        dataProvider.notifyChanged();
        if (this.mode == ArticleMode.TopNews) {
            // The scan starts one item above the first visible one, clamped to 0. A result of -1
            // from the finder becomes -2 here, so the loop is skipped.
            int firstVisible = this.gridLayoutManager.findFirstVisibleItemPosition() - 1;
            int lastVisible = this.gridLayoutManager.findLastVisibleItemPosition();
            String sectionName = null;
            if (firstVisible >= -1 && lastVisible != -1) {
                for (int i = Math.max(0, firstVisible); i <= lastVisible; i++) {
                    FlowBlock block = this.adapter.getItem(i).block;
                    if (block != null && block.getSectionName() != null) {
                        sectionName = block.getSectionName();
                    }
                }
            }
            if (sectionName != null) {
                // TopNews is the mode HomeFeedView passes, and in that mode the provider is a
                // HomeFeedDataProvider. Setting both the current and the initial section makes the
                // reload open at the section the reader was on.
                HomeFeedDataProvider feedProvider = (HomeFeedDataProvider) this.adapter.dataProvider;
                feedProvider.currentSection = sectionName;
                feedProvider.initialSection = sectionName;
            }
        }
        refreshWithCallback(new Runnable() {
            @Override
            public void run() {
                FlowBlockListView.this.translationDisclaimer.setVisibility(0);
                ((TextView) FlowBlockListView.this.findViewById(R.id.translated_into)).setText(ServiceLocator.INSTANCE.appContext.getString(R.string.translated_into, new Locale(translation.languageIso).getDisplayLanguage(Locale.getDefault())));
                // With the bottom bar shown, the disclaimer is raised by the bar's height so it
                // sits above the bar, and the bar is reset to its resting position.
                if (FlowBlockListView.this.bottomBar.getVisibility() == 0) {
                    FlowBlockListView.this.translationDisclaimer.setTranslationY((float) (-FlowBlockListView.this.getBottomBarHeight()));
                    FlowBlockListView.this.bottomBar.setTranslationY(0.0f);
                }
            }
        });
    }

    /**
     * The order is: layout listener, then tracker, then adapter, then the Rx subscriptions.
     * HomeFeedView repeats these steps in its own override.
     */
    public void destroy() {
        removeOnLayoutChangeListener(this.layoutChangeListener);
        this.articleCache.release();
        this.recyclerView.setAdapter(null);
        this.disposables.clear();
    }

    public boolean hasFullAccess() {
        // Either the active service's subscription info qualifies, or the account itself reports
        // full access.
        return isUnlimitedAccess() || ServiceLocator.INSTANCE.getAccount().hasFullAccess();
    }

    /**
     * The active account has unlimited access: its subscription status from the server says so
     * ("is-unlimited-account", kept as SubscriptionInfo.hasExpiry). False without a service or a
     * loaded status.
     */
    public static boolean isUnlimitedAccess() {
        com.evsanor.pressreader.android.core.Service service =
                app.di5.AppContainer.getInstance().getCoreServiceManager().getActiveService();
        app.ui2.SubscriptionInfo info = service != null ? service.getSubscriptionInfo() : null;
        return info != null && info.hasExpiry;
    }

    public final void refreshWithCallback(Runnable callback) {
        // GridLayoutManager extends LinearLayoutManager, so the cast holds for the manager set in
        // the constructor. The first visible position is saved first so it can be restored after
        // the reload.
        int firstItem = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        FlowAdapter adapter = this.adapter;
        // The adapter is expected to run this callback once the reload is done; null means nothing
        // runs.
        adapter.refreshCallback = callback;
        adapter.resetState();
        FlowDataProvider dataProvider = adapter.dataProvider;
        // Blocks and articles are emptied before loadItems, so the adapter rebuilds from an empty
        // provider.
        dataProvider.blocks.clear();
        dataProvider.articles.clear();
        adapter.loadItems();
        adapter.notifyDataSetChanged();
        // Jumps back to the saved position; -1, when nothing was visible, is passed on unchanged.
        this.recyclerView.getLayoutManager().scrollToPosition(firstItem);
    }

    public final void postEvent(ReadingEvent.Action action) {
        EventBus bus = EventBus.INSTANCE;
        ReadingEvent event = new ReadingEvent(action, null);
        // Pushes straight into the bus subject, with no payload besides the action.
        bus.subject.onNext(event);
    }

    public ArticleMode getMode() {
        return this.mode;
    }

    public SearchView getSearchView() {
        return this.searchView;
    }

    @Override
    public String getTranslatedLanguageIso() {
        return this.adapter.dataProvider.translatedLanguageIso;
    }

    /**
     * The search field's left margin becomes 12 dp when searchMarginReset is true, or 12 + 44 = 56
     * dp otherwise. The value is written on the existing layout params object.
     */
    public void setNavigationIcon(int resId, boolean searchMarginReset, boolean isBackArrow, View.OnClickListener listener) {
        this.backEnabled = isBackArrow;
        this.homeIcon.setImageResource(resId);
        this.homeIcon.setOnClickListener(listener);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.searchView.getLayoutParams();
        int margin = 0;
        if (!searchMarginReset) {
            margin = AppUtils.dpToPx(44);
        }
        layoutParams.leftMargin = AppUtils.dpToPx(12) + margin;
    }

    public void setSpinnerText(String text, View.OnClickListener listener) {
        this.spinnerText.setText(text);
        // An empty or null text makes the spinner INVISIBLE (4), so it keeps its space. A null
        // listener leaves any earlier click listener in place.
        this.spinnerText.setVisibility(TextUtils.isEmpty(text) ? 4 : 0);
        if (listener != null) {
            this.spinnerText.setOnClickListener(listener);
        }
    }

    public void showErrorDialog() {
        // A showing popup is dismissed before the error dialog opens. The dialog field itself is
        // not cleared here.
        FlowPopup popup = this.dialog;
        if (popup != null) {
            popup.dismiss();
        }
        new ErrorDialog(getContext()).show();
    }

    /**
     * A list pushed onto the flow shows its title in the toolbar; a non-null listener handles
     * clicks on the title.
     */
    public void setupToolbar(String title, View.OnClickListener listener) {
        setSpinnerText(title, listener);
    }

    public void setTitle(String issueTitle) {
        // Sets the title text only. The title's current click listener, if any, is kept.
        setSpinnerText(issueTitle, null);
    }

    /**
     * Default content layout. Subclasses override this, and the superclass constructor calls it.
     */
    public int getFlowViewId() {
        return R.layout.article_flow_recycler_view;
    }
}
