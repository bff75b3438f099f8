/*
 * Builds the scrollable article list for one flow section and wires its toolbar, search box,
 * optional bottom bar, overflow menu and translation banner in the constructor. loadSection picks
 * a filter and installs a new FlowAdapter over a FlowDataSource. onTranslated and the "show
 * original" link both go through resetAdapter to reload the items with or without a target
 * language. Two scroll listeners share the RecyclerView: one reports visible articles to analytics
 * and sets the parent flow's current article when scrolling stops, and the other feeds
 * ToolbarScrollHelper. messageHandler receives newly created opinions from CreateOpinionView and
 * passes them to the parent flow.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.AnalyticsTracker;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.analytics.flow.events.AnalyticsSection;
import com.evsanor.pressreader.android.core.analytics.flow.events.VisibleArticlesEvent;
import com.evsanor.pressreader.android.core.translation.events.TranslationEvent;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.newspaperview.ViewAction;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.opinion.OpinionEvent;
import com.evsanor.pressreader.android.reading.nativeflow.data.FlowDataSource;
import com.evsanor.pressreader.android.reading.nativeflow.items.ArticleFlowItem;
import com.evsanor.pressreader.android.reading.nativeflow.items.FlowItem;
import com.evsanor.pressreader.android.reading.nativeflow.filters.SectionFilter;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.SectionFilterDialog;
import com.evsanor.pressreader.android.reading.nativeflow.views.ItemFactory;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListPopup;
import com.evsanor.pressreader.android.view.MenuEntry;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.pressreader.android.view.ToolbarScrollHelper;
import com.evsanor.pressreader.android.view.decorations.ListItemDecoration;

import ep.odyssey.OdysseyEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * flowAdapter stays null until loadSection is first called, so everything that touches it assumes
 * a section has been loaded: the scroll analytics, "show original", onTranslated and resetAdapter.
 */
public class FlowObjectsView extends FrameLayout implements Translatable {
    public RecyclerViewEx recyclerView;
    OdysseyEngine odysseyEngine;
    public LibraryItem library;
    public FlowAdapter flowAdapter;
    /**
     * Read only when the overflow menu opens; the Translate entry is offered while this is true
     * and the device is online.
     */
    boolean translationEnabled;
    View translationDisclaimer;
    ItemFactory itemFactory;
    SearchView searchView;
    /**
     * Holds the open overflow popup, so a new tap can dismiss it before building a fresh one and
     * so menu entry listeners can dismiss it.
     */
    ListPopup popupMenu;
    View drawerContainer;
    final AnalyticsTracker analyticsTracker;
    FontController fontController;
    /**
     * Decides whether the add-opinion icon, the bottom bar, the Listen entry, the zero list
     * padding and the larger toolbar scroll threshold apply.
     */
    SmartFlowSection.SectionType mode;
    final Toolbar toolbar;
    final View tocButton;
    private final ImageView homeIcon;
    private final View homeParent;
    private final ImageView moreIcon;
    private final View bottomBar;
    private final TextView toolbarTitle;
    private View toolbarBackground;
    private LinearLayoutManager layoutManager;
    /**
     * Parent flow: hosts the opinion editor, receives new opinions and gets currentArticle from
     * the analytics pass.
     */
    private NativeSmartFlow smartFlow;
    /**
     * Set by setNavigationIcon; while true, closing the search view also closes the flow through
     * fontController.
     */
    private boolean backEnabled;

    /**
     * The scroll listener that uses analyticsTracker is registered before the tracker is assigned;
     * this works because the listener only runs on later scroll events.
     */
    public FlowObjectsView(NativeSmartFlow smartFlow,
                           SmartFlowSection.SectionType mode,
                           Context context,
                           FontController fontController,
                           OdysseyEngine odysseyEngine,
                           ItemFactory itemFactory) {
        super(context);
        // attachToRoot is false, so the inflated root is added here as this frame's child, and the
        // findViewById calls below resolve inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.article_flow, this, false));
        View addOpinionIcon = findViewById(R.id.add_opinion_icon);
        // The add-opinion icon is shown only in Opinion sections.
        addOpinionIcon.setVisibility(mode.equals(SmartFlowSection.SectionType.Opinion) ? VISIBLE : GONE);
        addOpinionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                Service Service = ServiceRegistry.getService();
                // Guests, or a missing service, get navigation reset and are sent to login instead
                // of the editor.
                if (Service == null || Service.isGuest()) {
                    ActivityProvider.App.resetNavigation();
                    context.startActivity(IntentFactory.createLoginIntent(false, null));
                } else {
                    // The editor is overlaid on the parent flow and given messageHandler, through
                    // which the created opinion comes back as message 100006.
                    ViewGroup smartFlow = FlowObjectsView.this.smartFlow;
                    CreateOpinionView view1 = new CreateOpinionView(getContext());
                    view1.setup(smartFlow, messageHandler);
                    smartFlow.addView(view1);
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_spinner);
        toolbarBackground = findViewById(R.id.toolbarBackgroundView);
        recyclerView = (RecyclerViewEx) findViewById(R.id.list);
        homeIcon = (ImageView) findViewById(R.id.homeIcon);
        moreIcon = (ImageView) findViewById(R.id.more);
        homeParent = findViewById(R.id.homeParent);

        this.smartFlow = smartFlow;
        searchView = (SearchView) findViewById(R.id.articleFlowSearchView);
        searchView.setSmartFlowView(smartFlow);
        ViewGroup searchTintParent = (ViewGroup) findViewById(R.id.searchTintParent);
        // The search widget's own view is hosted inside searchTintParent.
        searchTintParent.addView(searchView.getView());
        searchView.setListener(new SearchView.Listener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Phones only: the toolbar background takes the search tint while the box has
                // focus and a non-empty query, and colour 0 (fully transparent) clears it
                // otherwise.
                if (!DeviceUtils.isTablet()) {
                    toolbarBackground.setBackgroundColor(hasFocus && searchView.hasQuery()
                            ? getResources().getColor(R.color.search_tint_color)
                            : 0);
                }
            }

            @Override
            public void onClose() {
                // Closing search counts as leaving the flow only when the current navigation icon
                // was set with backEnabled true.
                if (backEnabled) {
                    if (fontController != null) {
                        fontController.close();
                    }
                }
            }
        });

        bottomBar = findViewById(R.id.bottom);

        // Only SmartFlow keeps the bottom bar. Its page-view button posts a PageView ViewAction on
        // the app event bus, and its text-view icon and label are tinted with the main green
        // colour.
        if (mode != SmartFlowSection.SectionType.SmartFlow) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.findViewById(R.id.pageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	ActivityProvider.App.getEventBus()
                            .post(new ViewAction(ViewAction.Target.PageView));
                }
            });
            bottomBar.findViewById(R.id.textView).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            int color = getResources().getColor(R.color.pressreader_main_green);
            ((ImageView) bottomBar.findViewById(R.id.icTextView)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            ((TextView) bottomBar.findViewById(R.id.txtTextView)).setTextColor(color);
        }

        this.fontController = fontController;
        this.itemFactory = itemFactory;
        // Kept in a field because the analytics listener queries it for visible positions.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Get visible articles on SmartFlow screen after scroll
        // and send them to analytics.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reused across idle events and cleared at the start of each pass, so it holds only
            // the articles seen in the current pass.
            private final List<Article> visibleArticles = new ArrayList<>();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Analytics run only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        visibleArticles.clear();
                        Article activeArticle = null;
                        int activeArticlePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        // NO_POSITION means the list is empty or not yet laid out, so nothing is
                        // reported.
                        if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
                            VisibleArticlesEvent event = new VisibleArticlesEvent();
                            int height = FlowObjectsView.this.recyclerView.getHeight();
                            for (int i = firstVisible; i <= lastVisible; i++) {
                                // Positions from the layout manager are used directly as adapter
                                // indexes.
                                FlowItem item = flowAdapter.getItem(i);
                                if (item instanceof ArticleFlowItem) {
                                    View child = layoutManager.findViewByPosition(i);
                                    // visibleHeight is the item's share of the list height, cut at
                                    // the top or bottom edge. Example with list height 1000 and
                                    // child height 400: top -100 gives 300/1000 = 0.3, top 800
                                    // gives 200/1000 = 0.2, and a child fully inside gives 0.4.
                                    float visibleHeight = child.getHeight() * 1f / height;

                                    if (child.getTop() < 0) {
                                        visibleHeight = (child.getHeight() + child.getTop()) * 1f / height;
                                    } else if (child.getHeight() + child.getTop() > height) {
                                        visibleHeight = (height - child.getTop()) * 1f / height;
                                    }

                                    // getLayout is null until the description has been laid out,
                                    // and then the fragment visibility stays 0.
                                    TextView description = (TextView) child.findViewById(R.id.description);
                                    Layout layout = description.getLayout();
                                    ArticleFlowItem articleFlowItem = (ArticleFlowItem) item;
                                    Article article = articleFlowItem.article;
                                    visibleArticles.add(article);
                                    // The article at the first completely visible position, if
                                    // there is one, becomes the active article.
                                    activeArticle = activeArticlePosition == i
                                            ? article
                                            : activeArticle;

                                    float articleFragmentVisibility = 0;
                                    if (layout != null) {
                                        // Share of the article text shown in the description: the
                                        // end offset of its last laid-out line over the full text
                                        // length, capped at 1 below. For example, a line ending at
                                        // character 300 of a 1200-character article gives 0.25.
                                        articleFragmentVisibility = 1f * layout.getLineEnd(layout.getLineCount() - 1) / article.getTextLength();
                                    }
                                    // The second argument is the rank within the visible window,
                                    // so the first visible item is 0.
                                    event.addArticle(article.getId(), i - firstVisible,
                                            visibleHeight,
                                            Math.min(1f, articleFragmentVisibility),
                                            false,
                                            article.pageStart, article.pageEnd);
                                }
                            }
                            // One event per idle scroll, flushed at once rather than batched.
                            analyticsTracker.track(event);
                            analyticsTracker.flush();

                            // With no completely visible article, the middle visible one is used:
                            // a size of 1 gives index 0, 3 gives index 1 and 4 gives index 2.
                            if (activeArticle == null && !visibleArticles.isEmpty()) {
                                activeArticle = visibleArticles.get((int) (visibleArticles.size() / 2f));
                            }
                            NativeSmartFlow smartFlow = FlowObjectsView.this.smartFlow;
                            // Only when this view is the parent flow's last child does it
                            // overwrite currentArticle.
                            if (smartFlow.getLastChild() == FlowObjectsView.this) {
                                smartFlow.currentArticle = activeArticle;
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.error("NativeSmartFlowView", e);
                    }
                }
            }
        });
        recyclerView.a(new ListItemDecoration());
        this.mode = mode;
        this.odysseyEngine = odysseyEngine;
        // Analytics are tagged with the section derived from mode.
        analyticsTracker = new AnalyticsTracker(AnalyticsSection.fromSectionType(mode));

        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                // The popup is rebuilt on every tap, so its entries reflect the library,
                // translation flag and connectivity at that moment.
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                popupMenu = ListPopup.create(getContext());
                List<MenuEntry> items = new ArrayList<>();
                // In SmartFlow mode, library must be set before the menu is opened, since
                // isListenable is called on it.
                if (FlowObjectsView.this.mode == SmartFlowSection.SectionType.SmartFlow
                        && library.isListenable()) {
                    items.add(new MenuEntry(0, R.drawable.i_radio_light, ActivityProvider.App.getString(R.string.btn_listen), null, new MenuEntry.MenuEntryClickListener() {
                        @Override
                        public void onClick(MenuEntry entry, int index) {
                            popupMenu.dismiss();
                            if (FlowObjectsView.this.fontController != null) {
                                FlowObjectsView.this.fontController.listen();
                            }
                        }
                    }));
                }
                // Translate needs both the flag and a live connection when the menu opens.
                if (translationEnabled
                        && ConnectivityChecker.isOnline()) {
                    items.add(new MenuEntry(0, R.drawable.am_translate, ActivityProvider.App.getString(R.string.translate),null, new MenuEntry.MenuEntryClickListener() {
                        @Override
                        public void onClick(MenuEntry entry, int index) {
                            popupMenu.dismiss();
                            FlowObjectsView.this.fontController.translate();
                        }
                    }));
                }
                // A settings label entry with no listener, followed by FontSettingsItem, which
                // carries the font controls.
                items.add(new MenuEntry(1, 0, getContext().getString(R.string.main_settings), null, null));
                items.add(new FontSettingsItem());
                MenuEntry.MenuBuilder menu = new MenuEntry.MenuBuilder(getContext(), items);
                popupMenu.setMenu(menu);
                popupMenu.anchorView = anchor;
                popupMenu.show();
            }
        });

        // Opinion and Profile lists drop the list's padding; other modes keep it.
        switch (mode) {
            case Opinion:
            case Profile:
                recyclerView.setPadding(0, 0, 0, 0);
                break;
        }

        // Default navigation is a back arrow that closes the flow through fontController, with
        // canClose and backEnabled both true.
        setNavigationIcon(R.drawable.ic_arrow_back_black_24dp, true, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontController != null) {
                    fontController.close();
                }
            }
        });

        // Looked up in the whole activity window, outside this view; the value is null when the
        // host layout has no such view.
        drawerContainer = ActivityProvider.getActivity(context)
                .getWindow().getDecorView().getRootView().findViewById(R.id.drawer_container);
        translationDisclaimer = findViewById(R.id.translation_disclaimer);

        // Views handed to ToolbarScrollHelper together with the toolbar. The branch below removes
        // whichever of drawerContainer or bottomBar does not apply.
        final List<View> snackList = new LinkedList<View>() {
            {
                add(drawerContainer);
                add(bottomBar);
                add(translationDisclaimer);
            }
        };
        if (drawerContainer != null) {
            // With a drawer, the disclaimer is tagged with the negative navigation-bar height, and
            // the bottom bar is left out of the list.
            translationDisclaimer.setTag(-1593835520, -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            snackList.remove(bottomBar);
        } else if (bottomBar.getVisibility() == VISIBLE) {
            // The bar's height is known only after layout, so the tags are set on the first global
            // layout, and the listener then removes itself so this runs once.
            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bottomBar.setTag(-1577058304, DeviceUtils.dp(4));
                    translationDisclaimer.setTag(-1593835520, -getBottomBarHeight());
                }
            });
            snackList.remove(drawerContainer);
        }

        // "Show original" hides the disclaimer, clears the translator's language and reloads the
        // list with no callback.
        TextView showOriginal = (TextView) translationDisclaimer.findViewById(R.id.show_original);
        showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        showOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationDisclaimer.setVisibility(GONE);
                flowAdapter.translator.setLanguage(null);
                resetAdapter(null);
            }
        });
        translationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProvider.App.getDialogFactory().createDialog(getContext(), null, getContext().getString(R.string.translation_disclaimer)).show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Profile and Opinion get a 180dp threshold; every other mode gets 0.
            private ToolbarScrollHelper scrollHelper = new ToolbarScrollHelper(toolbar, snackList) {
                @Override
                protected int getScrollThreshold() {
                    return mode == SmartFlowSection.SectionType.Profile || mode == SmartFlowSection.SectionType.Opinion
                            ? DeviceUtils.dp(180)
                            : 0;
                }

                @Override
                protected void onColorChanged(int color) {
                    moreIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    homeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    searchView.setSearchIcon(color);
                }
            };

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both callbacks pass the absolute vertical offset, not just the delta.
                scrollHelper.onStateChanged(newState, recyclerView.computeVerticalScrollOffset());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollHelper.onScrolled(recyclerView.computeVerticalScrollOffset(), dy);
            }
        });

        tocButton = toolbar.findViewById(R.id.toolbar_toc);
        // Compares negative heights and widths, so a pure move with the same size does not count.
        // The first non-empty layout is skipped, and each later size change posts work on the
        // current adapter to run after the layout pass.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            private boolean firstLayoutDone;

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
                    // Zero-sized layouts neither count as the first layout nor trigger a post.
                    if (right - left > 0 && bottom - top > 0) {
                        if (!firstLayoutDone) {
                            firstLayoutDone = true;
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                                    if (adapter != null) {
                                        adapter.d_3.b();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * canClose false adds 44dp to the search view's left margin: 56dp instead of 12dp.
     */
    final void setNavigationIcon(int res, boolean canClose, boolean backEnabled, final View.OnClickListener listener) {
        this.backEnabled = backEnabled;
        homeIcon.setImageResource(res);
        // listener must not be null, because it is called here without a check, unlike in
        // setToolbarTitle.
        homeParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        MarginLayoutParams layoutParams = (MarginLayoutParams) searchView.getLayoutParams();
        layoutParams.leftMargin = DeviceUtils.dp(12) + (canClose ? 0 : DeviceUtils.dp(44));
    }

    /**
     * A null or empty title hides the title with INVISIBLE, which keeps its space; listener may be
     * null.
     */
    final void setToolbarTitle(String title, final View.OnClickListener listener) {
        toolbarTitle.setText(title);
        toolbarTitle.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is released and the adapter detached before the superclass detach runs.
        analyticsTracker.release();
        recyclerView.setAdapter(null);
        super.onDetachedFromWindow();
    }

    public SmartFlowSection.SectionType getMode() {
        return mode;
    }

    /**
     * The language is set on the adapter's translator before the reload. The callback, stored as
     * the adapter's resetCallback, shows the disclaimer with the language's name in the current
     * locale, for example "de" shown as "German" under an English locale.
     */
    @Override
    public final void onTranslated(final TranslationEvent event) {
        flowAdapter.translator.setLanguage(event.language);
        resetAdapter(new Runnable() {
            @Override
            public void run() {
                translationDisclaimer.setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.translated_into)).setText(
                        ActivityProvider.App.getString(R.string.translated_into,
                                new Locale(event.language).getDisplayLanguage(Locale.getDefault()))
                );
                // If both branches apply, the bottom-bar offset is set last and wins. Each bar's
                // own translation is reset to 0.
                if (drawerContainer != null) {
                    translationDisclaimer.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
                    drawerContainer.setTranslationY(0);
                }
                if (bottomBar.getVisibility() == VISIBLE) {
                    translationDisclaimer.setTranslationY(-getBottomBarHeight());
                    bottomBar.setTranslationY(0);
                }
            }
        });
    }

    /**
     * The bottom bar's height less 4dp; for example, a 60dp bar gives 56dp. Before layout the
     * height is 0, giving -4dp.
     */
    private int getBottomBarHeight() {
        return bottomBar.getHeight() - DeviceUtils.dp(4);
    }

    /**
     * The callback is stored before the items are cleared and reload runs. The position value read
     * first is passed to scrollToPosition after the reload.
     */
    private void resetAdapter(Runnable callback) {
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).j();
        FlowAdapter flowAdapter = this.flowAdapter;
        flowAdapter.resetCallback = callback;
        flowAdapter.items.clear();
        flowAdapter.reload();
        flowAdapter.d_3.b();
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Only what
     * 100006 carrying an OpinionEvent is acted on; every message then goes on to the default
     * handling.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent with a newly created opinion
                case 100006:
                    if (msg.obj instanceof OpinionEvent) {
                        smartFlow.addOpinion(((OpinionEvent) msg.obj).opinion);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Filter choice is the preset if one is given, otherwise the filter with id "all", otherwise
     * the first in the list. For example, [news, all, sport] picks all and [news, sport] picks
     * news. An empty list leaves null, and the title then falls back to the "all" string.
     */
    public final void loadSection(final String sectionId, final List<SectionFilter> filters, SectionFilter preset) {
        SectionFilter filter = preset;
        if (filter == null) {
            for (SectionFilter sectionFilter : filters) {
                if (filter == null) {
                    filter = sectionFilter;
                }
                if (sectionFilter.id.equals("all")) {
                    filter = sectionFilter;
                    break;
                }
            }
        }
        // Read before flowAdapter is replaced, so the call below runs only on the first load.
        boolean firstLoad = flowAdapter == null;
        flowAdapter = new FlowAdapter(new FlowDataSource(sectionId, filter), fontController, odysseyEngine, itemFactory, mode);
        recyclerView.setAdapter(flowAdapter);
        if (firstLoad) {
            recyclerView.a(new ListItemDecoration());
        }
        setToolbarTitle(filter != null ? filter.title : getResources().getString(R.string.all),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking a filter calls loadSection again with that filter as preset,
                        // which rebuilds the adapter and the title.
                        SectionFilterDialog dialog = new SectionFilterDialog(recyclerView.getContext(), ServiceRegistry.getService(), filters);
                        dialog.listener = new SectionFilterDialog.OnFilterSelected() {
                            @Override
                            public void onFilterSelected(SectionFilter filter) {
                                loadSection(sectionId, filters, filter);
                            }
                        };
                        dialog.show();
                    }
                });
    }

    /**
     * The SeekBar shows the stored font size around its midpoint: progress = (max+1)/2 + size.
     * With max 8 the midpoint is 4, so size -1 shows 3 and size 2 shows 6.
     */
    public final class FontSettingsItem extends MenuEntry {
        public FontSettingsItem() {
            type = 0;
            layoutRes = R.layout.native_smartflow_fontsetting;
            binder = new MenuEntry.ViewBinder() {
                @Override
                public void bind(View view) {
                    final SeekBar bar = (SeekBar) view.findViewById(R.id.am_font_current);
                    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                // A user change applies at most one increase or decrease, toward
                                // the side of the current size, and then snaps the bar back to the
                                // stored size. For example, with max 8, size 0 and a drag to 7,
                                // diff is 3 > 0, so one increase follows and the bar returns to 4
                                // plus the new size.
                                int diff = progress - (bar.getMax() + 1) / 2;
                                if (diff < ActivityProvider.App.getSettings().getFontSize()) {
                                    fontController.decreaseFont();
                                } else if (diff > ActivityProvider.App.getSettings().getFontSize()) {
                                    fontController.increaseFont();
                                }
                                bar.setProgress((bar.getMax() + 1) / 2 + ActivityProvider.App.getSettings().getFontSize());
                            }
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    view.findViewById(R.id.am_font_increase).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each button changes the size by one step and resyncs the bar from
							// settings.
							fontController.increaseFont();
							bar.setProgress((bar.getMax() + 1) / 2 + ActivityProvider.App.getSettings().getFontSize());
						}
                    });
                    view.findViewById(R.id.am_font_decrease).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							fontController.decreaseFont();
							bar.setProgress((bar.getMax() + 1) / 2 + ActivityProvider.App.getSettings().getFontSize());
						}
                    });
                    // The bar is resynced from settings every time the entry is bound.
                    bar.setProgress((bar.getMax() + 1) / 2 + ActivityProvider.App.getSettings().getFontSize());
                }
            };
        }
    }
}
