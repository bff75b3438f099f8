package com.evsanor.pressreader.android;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import app.analytics3.AnalyticsListener;
import app.analytics3.CompositeAnalyticsTracker;
import app.article3.LayoutLoadedHandler;
import app.article.Article;
import app.article.IssueLayout;
import app.article.Page;
import app.callbacks6.ThemedPopupMenu;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.compose.AppHolder;
import app.deps.ReadingDependencies;
import app.di5.AppComponent;
import app.di5.AppContainer;
import app.issue.RadioFetcher;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;
import app.library.PrepareArticlesCallable;
import app.navigation2.Navigator2;
import app.search2.ArticleOptionsPopup;
import app.bus.EventBus;
import app.events.ReaderToolbarItem;
import app.ui.callbacks.DeferredAction;
import app.ui.callbacks.PageViewEventHandler;
import app.ui.callbacks.TimeoutActivity;
import app.ui.callbacks.TipsHighlightHelper;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker2;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import io.ExceptionReporter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The page (replica) reader: hosts the render view of one library issue with its toolbar, page
 * slider and navigation panel. The issue comes in the intent as "issue_id".
 */
public class NewspaperView extends TimeoutActivity {

    /** The article last opened from the reader, kept across reader instances. */
    public static String lastArticleId;
    /** An article to open once the reader is recreated. */
    public static String pendingArticleId;

    public static final String ACTION_FINISH = "com.evsanor.pressreader.android.ACTION_FINISH";

    /** Width of the navigation panel on tablets, in pixels. */
    private static final int NAVIGATION_PANEL_WIDTH_DP = 320;
    /** Chrome hides itself this long after it was shown. */
    private static final long HIDE_CHROME_DELAY = 3000L;

    public final String logTag = "NewspaperView";

    public LibraryItem currentItem;
    public LibraryItem issue;
    public LibraryItem newspaper;
    public Publication2 catalogItem;
    public String savedArticleId;
    public boolean openedInSmartFlow;

    public BaseRenderView renderView;
    public PageSliderView pageSliderView;
    public PageSliderView secondaryPageSlider;
    public PageViewToolbar pageToolbar;
    public DrawerLayout drawerLayout;
    public NewspaperViewNavigationPanel navigationPanel;
    public NewspaperViewNavigationPanel drawerPanel;
    public ViewGroup windowContainer;
    public ImageView favouriteIcon;
    public View highlightOverlay;
    public ThemedPopupMenu popupMenu;
    public AlertDialog alertDialog;
    public RouterFragment flowRouter;
    public ArticleOptionsPopup actionController;
    public RectF pageViewRect;
    /** Stands in for the render view while it is switched between single and double pages. */
    public View renderSwitcher;
    public View progressBarView;
    public boolean forceDoublePage;
    public boolean hasPendingScroll;
    public Object activePanel;
    public final Reader reader = new Reader();
    public final ArticleSelection articleSelection = new ArticleSelection();
    public final ReaderOptions options = new ReaderOptions();

    public ReaderSettings settings;
    public ReaderSettings userSettings;
    public AppConfig appSettings;
    public Navigator2 navigator;
    public CompositeAnalyticsTracker trackingManager;
    public CustomProfileTracker2 profileTracker;
    public com.evsanor.pressreader.android.core.ServicesCache serviceManager;
    public ReaderSettings preferences;
    /** The services the issue's service is looked up in by name (getService). */
    public com.evsanor.pressreader.android.core.ServicesCache appComponent;
    public MyLibraryCatalog issueRepository;
    /** Loads the issue's radio (listenable articles); the articles in it are marked inGrid. */
    public RadioFetcher tooltipDisplayHelper;
    /** The tip over the largest highlighted article, shown once the layout is loaded. */
    public TipsHighlightHelper tooltipPopup;
    /** The user's bundles: whether a hotspot user still has an active publication. */
    public BundleSyncManager catalogBundles;
    public final CompositeDisposable mainDisposables = new CompositeDisposable();

    /** Emits the favourite state of the catalog item whenever the user flips it. */
    public final BehaviorSubject<Boolean> visibilitySubject = BehaviorSubject.create();

    public final RenderViewListener renderViewListener = new RenderViewListener(this);
    public final com.evsanor.pressreader.android.PageChangeListener navigationCallbacks =
            new com.evsanor.pressreader.android.PageChangeListener(this);

    public boolean chromeVisible = true;
    public boolean menuVisible;
    public boolean leaving;
    public boolean wasTouchingView;
    public int initialOrientation;
    public int currentPageNumber = 1;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            setChromeVisible(false, true);
        }
    };
    /** The pending hide of the chrome (the same task as hideToolbarRunnable). */
    public final Runnable chromeHideRunnable = hideToolbarRunnable;
    /** Hides the chrome after the layout is shown unless the page slider is open. */
    public final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageSliderView == null || pageSliderView.getVisibility() != View.VISIBLE) {
                setChromeVisible(false, true);
            }
        }
    };
    public final Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };

    public static int getNavigationPanelWidth() {
        return (int) (NAVIGATION_PANEL_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Lays the render view out again and redraws it once the window has its new size. */
    public static void refreshAfterLayout(final NewspaperView view) {
        view.windowContainer.post(new Runnable() {
            @Override
            public void run() {
                BaseRenderView renderView = view.renderView;
                if (renderView != null) {
                    renderView.requestLayout();
                    renderView.postInvalidate();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContainer container = AppContainer.getInstance();
        settings = container.getUserSettings();
        userSettings = settings;
        appSettings = container.getAppConfiguration();
        navigator = container.getNavigationController();
        trackingManager = container.getAnalyticsTracker();
        profileTracker = container.customProfileProvider != null ? container.customProfileProvider.get() : null;
        serviceManager = container.getServiceManager();
        preferences = settings;
        options.keepZoom = settings.singleTapZoom;
        appComponent = serviceManager;
        issueRepository = container.getMyLibrary();
        AppComponent core = AppHolder.Companion.getCoreComponent();
        catalogBundles = core.getCatalogBundles();
        tooltipDisplayHelper = new RadioFetcher(core.getRequestHelper(), new ReadingDependencies(core.getArticleSource()));
        initialOrientation = getResources().getConfiguration().orientation;

        setContentView(R.layout.newspaper_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        windowContainer = findViewById(R.id.newspaper_view_container);
        renderView = ((com.evsanor.pressreader.android.newspaperview.NewspaperRenderView) findViewById(R.id.render_view)).getCurrent();
        pageToolbar = findViewById(R.id.page_view_toolbar);
        pageSliderView = findViewById(R.id.page_slider);
        // The toolbar's compact page strip is the reader's second slider (loaded and shown with the layout).
        secondaryPageSlider = pageToolbar.pageSlider;
        navigationPanel = findViewById(R.id.navigation_panel);
        progressBarView = findViewById(R.id.progress_bar);
        drawerPanel = navigationPanel;
        favouriteIcon = findViewById(R.id.favourite_icon);
        flowRouter = ((androidx.fragment.app.FragmentContainerView) findViewById(R.id.articleViewHTMLRoot)).getFragment();
        // back closes the screen on top of the pages first (the radio, an article), as the router's stack goes
        getSupportFragmentManager().beginTransaction().setPrimaryNavigationFragment(flowRouter).commitNow();
        tooltipPopup = new TipsHighlightHelper(this, this, getLayoutInflater().inflate(R.layout.tooltip_newspaper_view, null));

        String issueId = getIntent().getStringExtra("issue_id");
        currentItem = container.getMyLibrary().getItem(issueId);
        if (currentItem == null) {
            finish();
            return;
        }
        issue = currentItem;
        newspaper = currentItem;
        // The article and page actions of this issue (the layout load marks whether it has articles).
        actionController = new ArticleOptionsPopup(this, app.search2.FeedSource.None, currentItem.getIssue(),
                serviceManager.getServiceOrDefault(currentItem.getServiceName()), null);
        savedArticleId = savedInstanceState != null ? savedInstanceState.getString("article_id") : pendingArticleId;
        pendingArticleId = null;
        // The library keeps the page the reader last showed as downloadMode (its current_page_number).
        currentPageNumber = Math.max(1, currentItem.downloadMode);

        renderView.setListener(renderViewListener);
        pageToolbar.setItem(currentItem);
        if (navigationPanel != null) {
            navigationPanel.setItem(currentItem);
        }
        trackingManager.onNewspaperViewed(this, currentItem);
        openedInSmartFlow = getIntent().getBooleanExtra("open_in_smartflow", false);
        // The toolbar's and navigation panel's buttons post their actions on the bus.
        mainDisposables.add(EventBus.listen(ReaderToolbarItem.class).subscribe(new PageViewEventHandler(this, 0)));
        updateToolbarState();
        loadArticleList(false);
    }

    /** Loads the issue's layout off the main thread and sets the reader up with it. */
    public void loadArticleList(boolean reload) {
        progressBarView.setVisibility(View.VISIBLE);
        mainDisposables.add(Single.fromCallable(new PrepareArticlesCallable(currentItem, reload))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LayoutLoadedHandler(this, reload), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.e(logTag, "LoadLayout", e);
                        ExceptionReporter reporter = getErrorReporter();
                        if (reporter != null) {
                            reporter.reportException(e);
                        }
                        showMissingFilesError();
                    }
                }));
    }

    public ExceptionReporter getErrorReporter() {
        return AppContainer.getInstance().exceptionReporter;
    }

    /** The issue's files are missing or unreadable: the storage error dialog closes the reader. */
    public void showMissingFilesError() {
        progressBarView.setVisibility(View.GONE);
        new DeferredAction(2, new DialogCloseListener(this)).run();
    }

    /** Follows the render view's page: the listener and the page the reader opened on. */
    public void subscribeToCurrentPage() {
        renderView.setListener(renderViewListener);
        renderView.prepare();
        goToPage(currentPageNumber);
    }

    /** The orientation changed while a layout load was pending: lay the pages out again. */
    public void applyOrientationLayout() {
        initialOrientation = getResources().getConfiguration().orientation;
        refreshAfterLayout(this);
    }

    public boolean isSmartViewSupported() {
        IssueLayout layout = currentItem != null ? currentItem.articleIndex : null;
        return currentItem != null && currentItem.enableSmart && layout != null && layout.hasAnyArticle();
    }

    /** Opens the reading flow of the issue's articles when the issue supports it. */
    public void openSmartFlow(boolean reload) {
        openedInSmartFlow = openedInSmartFlow && isSmartViewSupported();
        if (reload && renderView != null) {
            renderView.postInvalidate();
        }
    }

    public void exitSmartFlowMode() {
        openedInSmartFlow = false;
        showReadingView();
    }

    /** Shows the pages (not the reading flow). */
    public void showReadingView() {
        if (renderView != null) {
            renderView.setVisibility(View.VISIBLE);
        }
        progressBarView.setVisibility(View.GONE);
        goToPage(currentPageNumber);
    }

    /** The home screen asks a reader on top of the task to close (ACTION_FINISH, single top). */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_FINISH.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("article_id", lastArticleId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mainDisposables.dispose();
        if (pageSliderView != null) {
            pageSliderView.newspaperListener = null;
        }
        super.onDestroy();
    }

    public BaseRenderView getCurrentRenderView() {
        return renderView;
    }

    public Page getCurrentPage() {
        IssueLayout layout = currentItem != null ? currentItem.articleIndex : null;
        return layout != null ? layout.getPage(currentPageNumber) : null;
    }

    public boolean isSinglePageMode() {
        return renderView == null || !renderView.isDoublePage();
    }

    /** Shows the page with this 1-based number. */
    public void goToPage(int pageNumber) {
        IssueLayout layout = currentItem != null ? currentItem.articleIndex : null;
        if (layout == null || renderView == null) {
            return;
        }
        Page page = layout.getPage(pageNumber);
        if (page == null) {
            return;
        }
        currentPageNumber = pageNumber;
        currentItem.setPageNumber(pageNumber);
        currentItem.setDownloadMode(pageNumber);
        renderView.setCurrentPage(page, true);
        updateToolbarState();
    }

    public void onPagesScrolled() {
        wasTouchingView = true;
        handler.removeCallbacks(hideToolbarRunnable);
        if (chromeVisible) {
            setChromeVisible(false, true);
        }
    }

    public void onPageTurn() {
        Page page = renderView != null ? renderView.getCurrentPage() : null;
        if (page != null) {
            currentPageNumber = page.index;
            currentItem.setPageNumber(page.index);
        }
        updateToolbarState();
    }

    public void showChrome() {
        setChromeVisible(true, true);
    }

    public void toggleChrome() {
        setChromeVisible(!chromeVisible, true);
    }

    public void restoreChrome() {
        setChromeVisible(chromeVisible, false);
    }

    public void setChromeVisibility(boolean visible, boolean animated) {
        setChromeVisible(visible, animated);
    }

    /** Shows or hides the toolbar and the page slider together. */
    public void setChromeVisible(boolean visible, boolean animated) {
        chromeVisible = visible;
        handler.removeCallbacks(hideToolbarRunnable);
        if (pageToolbar != null) {
            pageToolbar.setTopVisibility(visible);
            pageToolbar.setBottomVisibility(visible, visible);
        }
        if (visible && animated && settings != null && settings.singleTapZoom) {
            handler.postDelayed(hideToolbarRunnable, HIDE_CHROME_DELAY);
        }
        updateToolbarState();
    }

    public void updateToolbarState() {
        if (pageToolbar == null || currentItem == null) {
            return;
        }
        boolean doublePage = !isSinglePageMode();
        pageToolbar.setDoublePage(doublePage);
        pageToolbar.updateTitle(doublePage);
        if (navigationPanel != null && catalogItem != null) {
            navigationPanel.setIsFavorite(catalogItem.isLocked);
        }
    }

    public View getMenu() {
        return pageToolbar;
    }

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
        setChromeVisible(visible, false);
    }

    public void hideMenu() {
        setMenuVisible(false);
    }

    public void toggleMenu() {
        setMenuVisible(!menuVisible);
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    public void dismissPopupAndRefresh(ThemedPopupMenu menu) {
        if (menu != null) {
            menu.dismiss();
        }
        if (popupMenu == menu) {
            popupMenu = null;
        }
        restoreChrome();
    }

    /** Opens the article in the flow router; with none (the toolbar's Text view), the current page's first, else the issue's. */
    public void openArticle(Article article) {
        if (article == null) {
            Page page = getCurrentPage();
            java.util.List<Article> articles = page != null && page.expunges != null && !page.expunges.isEmpty()
                    ? page.expunges : currentItem.articleIndex.getArticleList();
            if (articles.isEmpty()) {
                return;
            }
            article = articles.get(0);
        }
        lastArticleId = article.getId();
        if (flowRouter != null) {
            ((com.evsanor.pressreader.android.flow.base.FlowRouterFragment) flowRouter).openArticle(flowRouter, article, null, null, false, false);
        }
    }

    public void onArticleClick(Article article) {
        openArticle(article);
    }

    public void onArticleLongClick(Article article) {
        articleSelection.article = article;
        if (renderView != null) {
            renderView.setHighlightCurrentArticle(true, article);
        }
    }

    public void refreshArticle(boolean force, Article article) {
        new app.ui.callbacks.ArticleRefresher(this, force, article).run();
    }

    public boolean isRightToLeft() {
        IssueLayout layout = currentItem != null ? currentItem.articleIndex : null;
        return layout != null && layout.isRightToLeft();
    }

    public boolean isDoublePage() {
        return renderView != null && renderView.isDoublePage();
    }

    /** The page mode was saved for the issue: the reader is built again in it. */
    public void switchToDoublePage() {
        lastArticleId = articleSelection.article != null ? articleSelection.article.getId() : lastArticleId;
        recreate();
    }

    public void switchToSinglePage() {
        lastArticleId = articleSelection.article != null ? articleSelection.article.getId() : lastArticleId;
        recreate();
    }

    /** Opens or closes the page slider from the toolbar. */
    public void showOptionsPopup(View anchor) {
        if (pageSliderView != null) {
            pageSliderView.setSliderVisible(pageSliderView.getVisibility() != View.VISIBLE);
        }
    }

    public void closePanel(Object panel) {
        if (panel instanceof NewspaperViewNavigationPanel) {
            ((NewspaperViewNavigationPanel) panel).close();
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        activePanel = null;
    }

    /** The Radio toolbar button: the issue's radio opens over the pages; back returns to them. */
    public void openNextArticleIntent() {
        java.util.Date date = currentItem.getIssueDate();
        String dateKey = date != null ? new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(date) : null;
        Bundle args = Navigator2.createIssueBundle(currentItem.getTitle(), currentItem.getCid(), dateKey,
                currentItem.getServiceName(), true, AnalyticsListener.EventSource.NewspaperView);
        navigator.openSubscription(flowRouter, args, -1);
    }

    public void hideSidePanels() {
        closePanel(activePanel);
    }

    public void updateNavigationPanelScroll() {
        if (navigationPanel != null) {
            navigationPanel.animateAutoScroll();
        }
    }

    /** Shows the reader's action dialog, anchored at the toolbar button (null: for the page). */
    public void showActionDialog(View anchor, boolean showShare, boolean showTranslate, boolean showListen) {
        handler.removeCallbacks(hideToolbarRunnable);
        showChrome();
    }

    /**
     * Listens to the render view: taps on articles and on overlay items, links and page turns.
     */
    public static class RenderViewListener implements BaseRenderView.PageListener, PageChangeListener {
        public final NewspaperView this$0;

        public RenderViewListener(NewspaperView view) {
            this.this$0 = view;
        }

        public void onArticleTap(Article article, PointF point, int pageIndex) {
            if (article != null) {
                this$0.openArticle(article);
            } else {
                this$0.currentPageNumber = pageIndex;
                this$0.toggleChrome();
            }
        }

        public void onItemClick(Object target) {
            if (target instanceof Article) {
                this$0.openArticle((Article) target);
            }
        }

        public void onLinkClicked(Object argument) {
            if (argument instanceof Article) {
                this$0.openArticle((Article) argument);
            } else if (argument instanceof Integer) {
                this$0.goToPage((Integer) argument);
            }
        }

        @Override
        public void onPageChanged(Page page) {
            if (page != null) {
                this$0.currentPageNumber = page.index;
                this$0.currentItem.setPageNumber(page.index);
                this$0.currentItem.setDownloadMode(page.index);
            }
            this$0.updateToolbarState();
        }
    }

    /** Told by the double page render view when its current page changes. */
    public interface PageChangeListener {
        void onPageChanged(Page page);
    }

    /** Told when the reading flow moves to another article or page. */
    public abstract static class NavigationCallbacks {
        public abstract void onPageChanged(boolean scrolled, Article article);
    }

    /** The page slider's listener: a page picked in the slider is shown in the reader. */
    public static class PageSliderListener extends NewspaperViewListener {
        public final NewspaperView newspaperView;

        public PageSliderListener(NewspaperView view) {
            super(view);
            this.newspaperView = view;
        }
    }

    /** The reader's state: the layout of the issue it shows. */
    public final class Reader {
        public IssueLayout getIssueLayout() {
            return currentItem != null ? currentItem.articleIndex : null;
        }
    }

    /** The article picked by a long tap; the highlight goes when it is reset. */
    public static final class ArticleSelection {
        public Article article;

        public void reset() {
            article = null;
        }
    }

    /** How taps act on the page: with keepZoom a tap leaves the zoom mode as it is. */
    public static final class ReaderOptions {
        public boolean keepZoom;
    }

    /** Closes the reader when the storage error dialog is cancelled. */
    public static class DialogCloseListener {
        public final NewspaperView outer;

        public DialogCloseListener(NewspaperView outer) {
            this.outer = outer;
        }
    }
}
