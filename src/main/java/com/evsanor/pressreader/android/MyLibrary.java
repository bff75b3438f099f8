/*
 * Runs the library screen: a stack of library pages in a view flipper, a toolbar and search view,
 * and a lazily built article view that shows search matches. The root page is created in onCreate,
 * and group pages are pushed by the controller's openGroup and popped by back navigation or
 * resetToRoot. The controller, the toolbar callbacks and the scroll listeners all reach the pages
 * through the flipper. The pages also share one listState helper with the toolbar, the filter
 * popup and the search flag. Lifecycle callbacks register and remove catalog, storage and
 * connectivity listeners in pairs, and each listener ends by calling flipPage on the pages.
 */
package com.evsanor.pressreader.android;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.CatalogSync;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.Service;
import app.article.Article;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.promo.Promotion;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.localstore.FilterPanelController;
import com.evsanor.pressreader.android.localstore.FilterPanelView;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreFilterPopup;
import com.evsanor.pressreader.android.localstore.DownloadHelper;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import app.ui2.IssueInfo;
import com.evsanor.pressreader.android.mylibrary.LibraryGrouping;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryController;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;
import com.evsanor.pressreader.android.reading.ArticleView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection;
import app.client.shared.core.reading.controller.ArticleController;
import com.evsanor.pressreader.android.query.SearchController;
import com.evsanor.pressreader.android.search.SearchResult;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.OverlayView;
import com.evsanor.pressreader.android.view.PromotionView;
import com.evsanor.pressreader.android.view.Resettable;
import com.evsanor.pressreader.android.view.ScrollTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class MyLibrary extends ActivityBase implements Catalog.CatalogListener, CatalogSync.StorageListener, Resettable
{
    /**
     * Built in onCreate as an anonymous subclass whose callbacks work on the flipper. Those
     * callbacks must not run before the flipper field is assigned further down in onCreate.
     */
    protected MyLibraryController controller;
    
    public SearchView searchView;

    public ViewFlipper flipper;

    /**
     * Guards onStorageStateChanged so only one transfer prompt or transfer runs at a time. It is
     * volatile because it is written from dialog callbacks and AsyncTask completion as well as
     * lifecycle methods.
     */
    private volatile boolean busy;

    private OverlayView overlay;
    
    /**
     * Stays null until updateSearchView inflates it, which happens only when search is visible.
     * Every use is therefore null-checked.
     */
    private ArticleView articleView;

    /**
     * Shared state handed to every MyLibraryLayout and to the article view's settings: toolbar,
     * filter popup, navigation bar, scroll listener and the showSearch flag.
     */
    protected final DownloadHelper        listState = new DownloadHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Phones are locked to portrait before super.onCreate, so the activity is never laid out
        // in another orientation first.
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        controller = new MyLibraryController(this)
        {
            @Override
            protected final void onItemsUpdated(boolean message)
            {
                // With message true each page's adapter reloads its items. With false only the
                // pull-to-refresh indicator is stopped, and the items stay as they are.
                for (int i = 0; i < flipper.getChildCount(); i++) {
                    View v = flipper.getChildAt(i);
                    if (v instanceof MyLibraryLayout) {
                        MyLibraryLayout catalogLayout = (MyLibraryLayout) v;
                        if (message) {
                            MyLibraryAdapter mla = catalogLayout.getAdapter();
                            if (null != mla) {
                                mla.reload();
                            }
                        } else {
                            catalogLayout.setRefreshing(false);
                        }
                    }
                }
            }
            
            @Override
            public final void openGroup(LibraryGrouping.Group info)
            {
                // Only one group page can sit above the root. A second openGroup while a group is
                // open is ignored.
                if (flipper.getChildCount() < 2) {
                    final MyLibraryLayout rl = createLayout(info.category.getTitle(), info.category.getSubTitle());
                    flipper.addView(rl);
                    flipPage(true);
                }
            }

            @Override
            public final void showRoot(boolean rootNews)
            {
                // Pops pages from the top down. Each step flips back first and then removes the
                // old top view, so the flipper never shows a removed child.
                if (rootNews) {
                    while (flipper.getChildCount() > 1) {
                        View c = flipper.getChildAt(flipper.getChildCount() - 1);
                        flipPage(false);
                        flipper.removeView(c);
                    }
                }
                // Runs whether or not pages were popped, then restarts the timer of the page now
                // shown.
                refreshToolbar();
                ((MyLibraryLayout) flipper.getCurrentView()).resetTimer();
            }
            
            @Override
            protected final void refreshView()
            {
                ((MyLibraryLayout) flipper.getCurrentView()).flipPage();
            }
        };
        setupNavigation();

        // Copied after setupNavigation runs, so the helper gets the bar held by the activity at
        // that point.
        listState.navigationBar = navigationBar;
        listState.scrollListener = new ScrollTracker.OnScrollListener()
        {
            @Override
            public final void onScroll(final Object sender, int firstVisibleItem, int top)
            {
                // Collapsing on scroll applies only to phones, and only to events from the page
                // currently shown. Hidden pages scrolling in the background are ignored.
                if (!DeviceUtils.isTablet() && (sender == flipper.getCurrentView())) {
                    final FilterPanelView filterPanelView;
                    if (sender instanceof LocalStoreDetailedListBase) {
                        filterPanelView = ((LocalStoreDetailedListBase) sender).getFilterPanelController().panelView;
                    } else {
                        filterPanelView = null;
                    }
        
                    // The same 56dp pixel value is passed for both size arguments. filterPanelView
                    // may be null when the sender is not a detailed list, and it is passed as it
                    // is in the view array.
                    int size = DeviceUtils.dpToPx(56);
                    MyLibrary.this.listState.applyScroll(false, top,
                            size, size, MyLibrary.this.navigationBar,
                                    new View[] { MyLibrary.this.listState.toolBar, MyLibrary.this.searchView, filterPanelView });
                }
            }
        };
        
        ViewGroup contentAct = (ViewGroup) findViewById(R.id.content_frame);
        
        listState.toolBar = new LocalStoreToolBar(this, null)
        {
            @Override
            protected final void onMenuClicked(View anchor)
            {
                LocalStoreDetailedListBase page = (LocalStoreDetailedListBase) flipper.getCurrentView();
                page.showMenu(anchor);
            }

            @Override
            protected final void onEditClicked()
            {
                setEditMode(true);
            }

            @Override
            protected final void onTitleClicked()
            {
                // The title popup is offered only on the root page. It does nothing while a group
                // page is open.
                if (flipper.getChildCount() == 1) {
                    ((MyLibraryLayout) flipper.getCurrentView()).showPopup();
                }
            }

            @Override
            protected final void onRefreshClicked()
            {
                final View v = flipper.getCurrentView();
                if (v instanceof MyLibraryLayout) {
                    ((MyLibraryLayout) v).refreshItems();
                }
            }
        };
        
        flipper = new ViewFlipper(this, null);

        // Child order sets drawing order in the frame, where later children draw on top. On phones
        // the toolbar goes above the pages it collapses over, and on tablets the pages draw above
        // the toolbar.
        if (DeviceUtils.isTablet()) {
            contentAct.addView(listState.toolBar);
            contentAct.addView(flipper);
        } else {
            contentAct.addView(flipper);
            contentAct.addView(listState.toolBar);
        }

        // The explicit edit button is shown on tablets only.
        listState.toolBar.setEditVisibility(DeviceUtils.isTablet());

        
        // Same id as contentAct, so this is the same container looked up again.
        ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
        // search view
        if (DeviceUtils.isTablet()) {
            searchView = new SearchView(this, null);
            content.addView(searchView.getResultsView());
            content.addView(searchView);
            ((ViewGroup.MarginLayoutParams) searchView.getLayoutParams()).leftMargin = getResources().
                    getDimensionPixelOffset(R.dimen.navigation_bar_width);
        } else {
            View searchPanel = LayoutInflater.from(this).inflate(R.layout.localstore_search_phone, null);
            searchView = (SearchView) searchPanel.findViewById(R.id.search);
            content.addView(searchView.getResultsView());

            // Measured with unspecified specs so its natural height can size the phone search
            // panel to exactly the toolbar's height.
            listState.toolBar.measure(0, 0);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    listState.toolBar.getMeasuredHeight());
            content.addView(searchPanel, layoutParams);
        }

        searchView.setHint(ActivityProvider.app.getString(R.string.main_search) + "...");

        // content view
        contentAct.addView(LayoutInflater.from(this).inflate(R.layout.my_library, null));

        // Called after the search view and the my_library layout are added, because it may inflate
        // the article view stub that lives in that layout.
        updateSearchView(searchView);
        
        // add page for downloaded newspapers
        String categoryName = DeviceUtils.isTablet() ? null : getString(R.string.downloaded);
        // Root page: on phones it is titled with the downloaded string, and on tablets it has no
        // title.
        flipper.addView(createLayout(categoryName, null));
        
        // Promotions are fetched off the UI thread. Any exception is printed and leaves the result
        // null, so no promotion is shown in that case.
        if (ActivityProvider.app.getSubscription().promotionsEnabled) {
            new AsyncTask<Void, Void, List<Promotion>>()
            {
                @Override
                protected List<Promotion> doInBackground(
                        Void... params)
                {
                    List<Promotion> result = null;
                    try {
                        result = ProfileApi.getPromotions(ServiceRegistry.getCurrentService());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
                
                @Override
                protected void onPostExecute(
                        List<Promotion> promotions)
                {
                    super.onPostExecute(promotions);
                    
                    if (promotions != null && !promotions.isEmpty()) {
                        ViewFlipper pages = flipper;
                        for (Promotion promotion : promotions) {
                            PromotionView promotionView = new PromotionView(MyLibrary.this, pages, promotion);
                            PromotionView.ShowTask showTask = new PromotionView.ShowTask(promotionView);
                            PromotionView.HideTask hideTask = new PromotionView.HideTask(promotionView);
                            // show after the delay, hide after the delay plus the duration
                            promotionView.timer = new Timer();
                            // Timer delays are in milliseconds. For example, delay 2000 and
                            // duration 5000 show the promotion at 2000 ms and hide it at 7000 ms
                            // after scheduling.
                            promotionView.timer.schedule(showTask, promotionView.promotion.delay);
                            promotionView.timer.schedule(hideTask, promotionView.promotion.duration + promotionView.promotion.delay);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
        // refresh the pages when the connectivity changes
        ConnectivityChecker.addListener(refreshListener);
        
        final LocalStoreFilterPopup filterPopup = new LocalStoreFilterPopup(this, null);
        listState.filterPopup = filterPopup;
        // On phones the filter popup lives in the content frame with extra bottom spacing. On
        // tablets it is kept only in listState and is not added here.
        if (!DeviceUtils.isTablet()) {
            filterPopup.addBottomSpacing();
            contentAct.addView(filterPopup);
        }
        // Needs a current page in the flipper, which is why it runs after the root page is added.
        refreshToolbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputes search visibility after a configuration change. The activity is not recreated
        // here, so this is the only update.
        updateSearchView(searchView);
    }
    
    @Override
    protected final void updateSearchView(SearchView searchView)
    {
        super.updateSearchView(searchView);
        final boolean inTrialMode = ActivityProvider.app.getServiceManager().isTrialMode();
        // Search is shown only when the subscription allows it and the app is not in trial mode.
        // Any other combination hides it.
        if (ActivityProvider.app.getSubscription().searchEnabled && !inTrialMode) {
            listState.showSearch = true;
        } else {
            listState.showSearch = false;
        }
        
        if (this.searchView != null) {
            this.searchView.setVisibility(listState.showSearch ? View.VISIBLE : View.GONE);
            if (listState.showSearch) {
                this.searchView.refresh();
            }
        }
        
        // Builds the article view once, on the first call where search is visible. Later calls
        // skip this block because articleView is no longer null.
        if (this.searchView != null && this.searchView.getVisibility() == View.VISIBLE && this.articleView == null) {
            final ViewStub stub = (ViewStub) findViewById(R.id.viewStubArticleHtmlWebViewRoot);
            // After the first inflate the stub is replaced in the hierarchy, so findViewById
            // returns null and the inflate is skipped.
            if (stub != null) {
                stub.inflate();
            }
            
            this.articleView = (ArticleView) findViewById(R.id.articleViewHTMLRoot);
            // Starts hidden. It only becomes visible when a search match is shown.
            this.articleView.setVisibility(View.INVISIBLE);
            this.articleView.setMyLibraryClickFinish(false);
            View articleView = (View) this.articleView;
            if (DeviceUtils.isTablet()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) articleView.getLayoutParams();
                // On tablets the top margin is removed and the left padding is set to the grid
                // side offset, so the article lines up with the library grid.
                params.topMargin = 0;
                
                articleView.setPadding(GridMetrics.getSideOffset(), 0, 0, 0);
            }
            
            this.articleView.setListener(new ArticleHtmlWebViewRoot.Listener()
            {
                @Override
                public final void onArticleSelected(Article article, boolean isSelectedFromList, boolean isTablet)
                {
                    if (MyLibrary.this.searchView != null) {
                        MyLibrary.this.searchView.refresh();
                    }
                }

                @Override
                public final void onCloseRequested()
                {
                    if (MyLibrary.this.articleView != null) {
                        MyLibrary.this.articleView.hideArticle();
                    }
                }
                
                @Override
                public final void onVisibilityChanged()
                {
                    MyLibrary.this.supportInvalidateOptionsMenu();
                    refreshToolbar();
                    // INVISIBLE rather than GONE keeps the toolbar's space in the layout while an
                    // article covers it.
                    listState.toolBar.setVisibility(MyLibrary.this.articleView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
            });
            
            if (this.searchView != null && this.articleView != null) {
                this.searchView.setSmartFlowView(this.articleView);
                
                final SearchController.MatchListener listener = new SearchController.MatchListener()
                {
                    @Override
                    public final boolean onMatchSelected(final SearchResult.Match match)
                    {
                        // Returning true tells the search controller the match was handled. The
                        // display work is posted to the UI thread because the caller's thread is
                        // not fixed here.
                        if (MyLibrary.this.articleView != null) {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    MyLibrary.this.articleView.showSearchResult(match);
                                    refreshToolbar();
                                }
                            });
                            return true;
                        }
                        
                        return false;
                    }
                };
                
                this.searchView.getController().matchListener = listener;
                
                // Initialised in Search mode with the library controller. refreshToolbar checks
                // for this mode to show the search results title.
                this.articleView.init(SmartFlowSection.SectionType.Search, null, controller, null);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled in priority order: close the filter popup, then step back inside a
        // visible article, then pop a group page, and only at the root leave through the default
        // handling.
        if (listState.filterPopup.showing) {
            listState.filterPopup.setShowPopup(false);
        } else
            if (articleView != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.goBack();
        } else if (flipper.getChildCount() > 1) {
            // Same pop order as showRoot: flip back first, then remove the view that was on top.
            View c = flipper.getCurrentView();
            flipPage(false);
            flipper.removeView(c);
            refreshToolbar();
            ((MyLibraryLayout) flipper.getCurrentView()).flipPage();
        } else {
            try {
                // An IllegalStateException from the default back handling is caught and dropped,
                // so the activity stays open in that case.
                super.onBackPressed();
            } catch (IllegalStateException e) {

            }
        }
    }
    
    private final void refreshToolbar()
    {
        // Edit is enabled only when the library holds at least one item, whatever the current page
        // shows.
        listState.toolBar.setEditEnabled(
                !ActivityProvider.app.getMyLibrary().getItems().isEmpty());
        
        ((MyLibraryLayout) flipper.getCurrentView()).updateToolbar();
        
        // When an article is visible in Search mode, the action bar switches to an up arrow and
        // the search results title in place of its custom view.
        if (articleView != null && articleView.getVisibility() == View.VISIBLE
                && ArticleController.ArticleMode.Search.equals(articleView.getMode())) {
            ActionBar ab = getDelegate().getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setTitle(R.string.search_results);
        }
        
        boolean hasItems = ((MyLibraryLayout) flipper.getCurrentView()).hasItems();
        
        // The options button shows only on a phone, at the root page, with items. For example, a
        // phone with a group page open has two children, so the button is hidden.
        boolean hideButton = DeviceUtils.isTablet() || flipper.getChildCount() > 1 || !hasItems;
        
        listState.toolBar.optionsButton.setVisibility(hideButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Every page change goes through here, so the scroll listener reset and toolbar refresh are
     * never skipped.
     */
    private void flipPage(boolean toNext)
    {
        if (toNext) {
            flipper.showNext();
        } else {
            flipper.showPrevious();
        }
        View v = flipper.getCurrentView();
        // Resets the new page's scroll tracking, so the collapse offset left by the previous page
        // is not applied to it.
        if (v instanceof LocalStoreDetailedListBase) {
            ((LocalStoreDetailedListBase) v).scrollListener.reset();
        }
        refreshToolbar();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listeners added in onCreate and onResume, and releases the controller before
        // the activity is torn down.
        setCatalogListening(false);
        ConnectivityChecker.removeListener(refreshListener);
        controller.release();
        if (overlay != null) {
            overlay = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification posted under id 100 whenever the library comes to the front.
        notificationManager.cancel(100);

        if (articleView != null) {
            articleView.resume();
        }
        CatalogSync.addListener(this);
        // Cleared before the storage check below, so a prompt left pending from before the pause
        // can be offered again.
        busy = false;
        
        // Checks storage state now instead of waiting for the next CatalogSync callback, so a
        // pending transfer is offered on every resume.
        onStorageStateChanged(CatalogSync.hasTransferSource(), CatalogSync.hasInternetConnection());

        ActivityProvider.app.getAnalytics().trackPage("/pressreader/library");

        ActivityProvider.app.getMyLibrary().refresh();
        
        // Runs on every resume. It acts only on extras still present, because handled extras are
        // removed.
        handleIntentExtras();

        // The crash prompt appears only when reports are not sent automatically, a crash was
        // flagged, and the user has not turned the prompt off. The flag is cleared at once so the
        // prompt shows a single time.
        if (!ActivityProvider.app.getSettings().isAutoSendCrashReports()
                && ActivityProvider.app.crashOccurred && !ActivityProvider.app.getSettings().isCrashDialogDisabled()) {
            ActivityProvider.app.crashOccurred = false;
            new AlertDialog.Builder(MyLibrary.this).
                setView(LayoutInflater.from(MyLibrary.this).inflate(R.layout.crash_ocurred, null)).
                setTitle(R.string.error_dialog_title).
                setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dlg, int arg1)
                    {
                        CheckBox ch = ((CheckBox) ((AlertDialog) dlg).findViewById(R.id.dont_ask));
                        // With "don't ask" checked, Yes also stops future prompts. Yes always
                        // turns on sending and processes the pending reports.
                        if (ch.isChecked()) {
                            ActivityProvider.app.getSettings().disableCrashDialog();
                        }
                        ActivityProvider.app.getSettings().setSendCrashReports(true);
                        ActivityProvider.app.getCrashReporter().handlePendingReports(false);
                    }
                }).
                setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dlg, int arg1)
                    {
                        CheckBox ch = ((CheckBox) ((AlertDialog) dlg).findViewById(R.id.dont_ask));
                        // No changes settings only when "don't ask" is checked: it disables the
                        // prompt and sending and processes pending reports with true. Unchecked,
                        // nothing changes and the prompt can return after the next crash.
                        if (ch.isChecked()) {
                            ActivityProvider.app.getSettings().disableCrashDialog();
                            ActivityProvider.app.getSettings().setSendCrashReports(false);
                            ActivityProvider.app.getCrashReporter().handlePendingReports(true);
                        }
                    }
                }).show();
        }

        // Every flipper child is cast to MyLibraryLayout here and in the other page loops. These
        // loops rely on the flipper holding only library pages.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            ((MyLibraryLayout) flipper.getChildAt(i)).flipPage();
        }
        setCatalogListening(true);
        if (this.searchView != null) {
            this.searchView.refresh();
        }
        
        if (this.articleView != null) {
            // The controller is reattached on each resume.
            this.articleView.setMyLibraryController(controller);
        }
        
        refreshNavigation();
    }

    private void setCatalogListening(boolean register)
    {
        // Registers or removes this activity on the catalog of each service from ServiceRegistry.
        // onResume passes true, and onPause and onDestroy pass false.
        for (Service service : ServiceRegistry.getServices()) {
            if (register) {
                Catalog.addListener(service, this);
            } else {
                Catalog.removeListener(service, this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntentExtras reads the new extras and not the ones
        // that started the activity.
        setIntent(intent);
        
        // Returns to the root page and leaves edit mode before opening whatever the new intent
        // asks for.
        resetToRoot();
        
        handleIntentExtras();
    }
    
    private void handleIntentExtras() {
        Intent intent = getIntent();
        
        // Reloads the catalog of each service from the service manager. The extra is then removed
        // so later resumes do not reload again.
        if (intent.hasExtra("reloadCatalog")) {
            for (Service s : ActivityProvider.app.getServiceManager().getServices(false)) {
                Catalog.reload(s);
            }
            
            getIntent().removeExtra("reloadCatalog");
        }
        
        // issue_id takes precedence over new_order_cid. A missing or non-positive id, or one not
        // found in the library, opens nothing but still has its extra removed.
        if (intent.hasExtra("issue_id")) {
            long issueId = intent.getLongExtra("issue_id", 0);
            if (issueId > 0) {
                LibraryItem item = ActivityProvider.app.getMyLibrary().getItem(issueId);
                if (item != null) {
                    controller.openIssue(IssueInfo.from(item), true, false);
                }
            }
            
            getIntent().removeExtra("issue_id");
        } else 
            if (intent.hasExtra("new_order_cid")) {
            // The finally block removes both order extras even when the lookup or opening throws,
            // so a failing order is not retried on every resume.
            try {
                String new_order_cid = intent.getStringExtra("new_order_cid");
                
                Date date = null;
                if (intent.hasExtra("new_order_date")) {
                    try {
                        // Hyphens are removed so a value in yyyy-MM-dd form parses with the
                        // yyyyMMdd pattern. A parse failure is printed and leaves date null.
                        String tokens = intent.getStringExtra("new_order_date").replace("-", "");

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        date = dateFormat.parse(tokens);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                Publication2 newspaper = ActivityProvider.app.getNewspaperCatalog().findNewspaper((Service) null, new_order_cid);
                if (newspaper != null) {
                    // A parsed date replaces the publication's issueDate on the object from the
                    // catalog, and that date is then opened. Without a date, the issueDate already
                    // on the object is used.
                    if (date != null) {
                        newspaper.issueDate = date;
                    }
                    controller.openNewspaper(null, newspaper, newspaper.issueDate, null, 0);
                }
            } finally {
                getIntent().removeExtra("new_order_cid");
                getIntent().removeExtra("new_order_date");
            }
        } else if (articleView != null) {
            articleView.getVisibility();
        }
    }

    /**
     * Created with the activity instance, before onCreate. The same object is passed to
     * addListener and removeListener.
     */
    ConnectivityChecker.RefreshListener refreshListener = new ConnectivityChecker.RefreshListener()
    {
        @Override
        public final void onNetworkConnectionChanged(boolean hasConnection)
        {
            for (int i = 0; i < flipper.getChildCount(); i++) {
                ((MyLibraryLayout) flipper.getChildAt(i)).flipPage();
            }
        }
    };
    
    @Override
    protected void onPause()
    {
        // Mirrors onResume: catalog listening is turned off and every page is paused. The search
        // view is hidden before the superclass pause, and the storage listener is removed after
        // it.
        setCatalogListening(false);
        for (int i = 0; i < flipper.getChildCount(); i++) {
            ((MyLibraryLayout) flipper.getChildAt(i)).pause();
        }
        if (searchView != null) {
            searchView.hide(false, false);
        }
        super.onPause();
        CatalogSync.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                // The hardware menu key opens the current page's menu anchored to the toolbar's
                // more view. Other keys, and a current view that is not a library page, fall
                // through to the default handling.
                View view = flipper.getCurrentView();
                if (view instanceof MyLibraryLayout) {
                    MyLibraryLayout layout = (MyLibraryLayout) view;
                    layout.showMenu(listState.toolBar.getMoreView());
                    result = true;
                }
            } break;
        }

        return result ? result : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are forwarded only to the article view. Nothing is forwarded if it was never
        // built.
        if (articleView != null) {
            articleView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onStorageStateChanged(boolean hasTransferSource, boolean hasInternetConnection)
    {
        // A second call while busy is true is dropped. busy is set back to false only when there
        // is no transfer to offer, when the user declines, or after the transfer finishes.
        if (!busy) {
            busy = true;
            // The prompt appears only when a transfer source exists, the internet is reachable,
            // and CatalogSync reports a transfer pending.
            if (hasTransferSource && hasInternetConnection && CatalogSync.isTransferPending()) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        // Shared by both buttons, so only the first click acts. A repeated click
                        // cannot start a second transfer or a skip.
                        final Holder<Boolean> shown = new Holder<Boolean>(false);
                        new AlertDialog.Builder(MyLibrary.this).
                                setCancelable(false).
                                setMessage(R.string.dlg_confirm_transfer_internal_memory).
                                setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dlg, int which)
                                    {
                                        if (!shown.value) {
                                            shown.value = true;
                                            dlg.cancel();

                                            final ProgressDialog pd = ProgressDialog.show(MyLibrary.this, "",
                                                    getString(R.string.dlg_processing));
                                            new AsyncTask<Void, Void, Void>()
                                            {
                                                @Override
                                                protected final Void doInBackground(Void... params)
                                                {
                                                    // The transfer runs off the UI thread behind a
                                                    // progress dialog. The dialog is dismissed
                                                    // afterwards only if it is still showing and the
                                                    // activity is not finishing.
                                                    CatalogSync.transfer(CatalogSync.getTransferSource(), CatalogSync.getStorage(true));
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void res)
                                                {
                                                    if (pd.isShowing() && !isFinishing()) {
                                                        pd.dismiss();
                                                    }
                                                    ((MyLibraryLayout) flipper.getCurrentView()).flipPage();

                                                    // Released only after the transfer, so no new prompt
                                                    // can appear while it runs.
                                                    busy = false;
                                                }
                                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                }).
                                setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dlg, int which)
                                    {
                                        if (!shown.value) {
                                            shown.value = true;
                                            dlg.cancel();

                                            // Declining records a skip for the current source and
                                            // releases busy.
                                            CatalogSync.skipTransfer(CatalogSync.getTransferSource());
                                            busy = false;
                                        }
                                    }
                                }).show();
                    }
                });
            } else {
                busy = false;
            }
        }
    }

    @Override
    protected final boolean isTopLevel()
    {
        // Always reports this activity as top level.
        return true;
    }
    
    @Override
    protected final void updateArticleView()
    {
        if (articleView != null) {
            // Passes the shared listState to the article view's settings, if that view has been
            // built.
            articleView.applySettings(listState);
        }
    }

    @Override
    public final void onCatalogLoaded(Catalog catalog, boolean ok, List<Publication2> list)
    {
        // The catalog callback is posted to the UI thread before the pages are touched, since it
        // may arrive on another thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < flipper.getChildCount(); i++) {
                    ((MyLibraryLayout) flipper.getChildAt(i)).flipPage();
                }
            }
        });
    }

    @Override
    public final void onCatalogLoadStarted(Catalog catalog)
    {
    }

    private void clearSelection() {
        // Deselects items on every page, not just the visible one, since selection can remain on a
        // page under the current one.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            final View v = flipper.getChildAt(i);
            if (v instanceof MyLibraryLayout) {
                MyLibraryAdapter adapter = ((MyLibraryLayout) v).getAdapter();
                if (adapter != null) {
                    adapter.selectAll(false);
                }
            }
        }
    }
    
    public final void setEditMode(final boolean edit) {
        // Leaving edit mode ends any active action mode, drops the controller's reference, clears
        // all selections and refreshes the toolbar.
        if (!edit) {
            MyLibraryController trialController = controller;
            if (trialController.getActionMode() != null) {
                trialController.getActionMode().finish();
            }
            trialController.actionMode = null;
            clearSelection();
            refreshToolbar();
        } else {
            MyLibraryAdapter adapter = ((MyLibraryLayout) flipper.getCurrentView()).getAdapter();
            
            // Edit mode does not start when the current page has no adapter or no items. For
            // example, an empty root page returns here and no action mode appears.
            if (adapter == null || adapter.size() == 0) {
                return;
            }
            
            ActionMode.Callback callback = new ActionMode.Callback()
            {
                @Override
                public final boolean onCreateActionMode(ActionMode mode, Menu menu)
                {
                    mode.getMenuInflater().inflate(R.menu.my_library_edit_mode, menu);
                    
                    // On tablets the select all and select none items are shown in the bar with
                    // their text when there is room.
                    if (DeviceUtils.isTablet()) {
                        menu.findItem(R.id.my_library_edit_toolbar_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                        menu.findItem(R.id.my_library_edit_toolbar_none).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    }
                    
                    // Hands the mode and menu to the controller and sets editMode before the page
                    // is redrawn, so the page draws in edit mode.
                    controller.setActionMode(mode, menu);
                    controller.editMode = true;
                    ((MyLibraryLayout) flipper.getCurrentView()).flipPage();
                    return true;
                }

                @Override
                public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    // Returning false reports that the menu was not changed.
                    return false;
                }

                @Override
                public final boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item)
                {
                    MyLibraryAdapter adapter = ((MyLibraryLayout) flipper.getCurrentView()).getAdapter();
                    // Each action applies to the current page's adapter only. A null adapter makes
                    // the action do nothing, and the click is still reported as handled.
                    if (item.getItemId() == R.id.my_library_edit_toolbar_all) {
                        if (adapter != null) {
                            adapter.selectAll(true);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_none) {
                        if (adapter != null) {
                            adapter.selectAll(false);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_lock) {
                        if (adapter != null) {
                            adapter.setLocked(true);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_unlock) {
                        if (adapter != null) {
                            adapter.setLocked(false);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_delete) {
                        if (adapter != null) {
                            // Deletion asks first. The adapter's confirm and cancel listeners
                            // carry out or drop the delete.
                            new AlertDialog.Builder(adapter.activity).
                            setTitle(R.string.confirmation).
                            setMessage(R.string.dlg_confirm_delete_my_library_selected_items).
                            setPositiveButton(R.string.btn_yes, new MyLibraryAdapter.DeleteConfirmListener(adapter)).
                            setNegativeButton(R.string.btn_no, new MyLibraryAdapter.DeleteCancelListener(adapter)).
                            show();
                        }
                    }
                    return true;
                }

                @Override
                public final void onDestroyActionMode(ActionMode mode)
                {
                    // Runs however the mode ends, from the toolbar or from setEditMode(false). It
                    // clears the controller's mode and selection state.
                    controller.setActionMode((ActionMode) null, (Menu) null);
                    controller.editMode = false;
                    
                    clearSelection();
                }
            };
            getDelegate().startSupportActionMode(callback);
        }
    }

    protected final MyLibraryLayout createLayout(final String categoryName, final String categorySubtitle)
    {
        final MyLibraryLayout rl = new MyLibraryLayout(this, null, controller, listState, categoryName, categorySubtitle);
        // Only tablets get the filter panel scroll listener, and it acts only while this page is
        // the current view.
        if (DeviceUtils.isTablet()) {
            rl.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener()
            {
                @Override
                public final void onScrolled(float visibleWidth, int i)
                {
                    if (rl == flipper.getCurrentView()) {
                        float x;

                        if (searchView != null) {
                            searchView.setTranslationX(visibleWidth);
                        }
                        if (listState.showSearch) {
                            // With alpha at 44dp, for example 88px, x is i plus visibleWidth.
                            // Outside 0 to 88 the alpha is 1. Inside it is |x-88|/88, so x = 22
                            // gives 0.75 and x = 88 gives 0.
                            int alpha = DeviceUtils.dpToPx(44);
                            x = i + visibleWidth;
                            if (x < 0 || x > alpha) {
                                x = 1.0f;
                            } else {
                                x = Math.abs(x - alpha) / (float) alpha;
                            }

                            listState.toolBar.setHomeButtonAlpha(x);
                        }
                        listState.toolBar.setTitleLeftMargin(i + visibleWidth);
                        // The navigation bar follows the panel at 0.9 of its visible width. For
                        // example, visibleWidth 200 gives an offset of 180.
                        MyLibrary.this.navigationBar.setOffset(0.9f * visibleWidth, false);
                    }
                }
            };
        }
        return rl;
    }

    @Override
    public final void resetToRoot()
    {
        // Steps back out of a visible article, then pops every group page the same way back
        // navigation does, and finally ends edit mode.
        if (articleView != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.goBack();
        }
        
        while (flipper.getChildCount() > 1) {
            View c = flipper.getCurrentView();
            flipPage(false);
            flipper.removeView(c);
        }
        
        setEditMode(false);
        refreshToolbar();
    }

    
}
