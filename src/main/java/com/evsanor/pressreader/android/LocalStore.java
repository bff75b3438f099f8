/*
 * Runs the local store screen as a stack of pages in a ViewFlipper. The hub (LocalStoreMain) sits
 * at index 0 and LocalStoreDetailedList pages sit above it, with a toolbar, a search view, a
 * filter popup and an empty view that covers the pages until catalogs are ready.
 * reloadSubscriptions waits in the background for services and checks the catalog database. It
 * then rebuilds the hub, updates the empty view and, when the catalog has rows for those services,
 * calls reloadCatalogFromIntent, which turns intent extras into filters and opens pages through
 * openFilter. Page pushes and pops are followed by saveState, which writes the list pages as JSON
 * to preferences and into the static sharedState that restoreState reads back. onResume attaches
 * the catalog and service listeners and onPause detaches them.
 */
package com.evsanor.pressreader.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.RemainingIssues;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry2;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.SubscriptionService;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import catalog3.Category;
import com.evsanor.pressreader.android.core.catalog.CountryInfo;
import com.evsanor.pressreader.android.core.catalog.LanguageCodes;
import catalog3.Language;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.db.CatalogDatabase;
import com.evsanor.pressreader.android.core.hotzone.HotZoneController;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.localstore.DownloadHelper;
import com.evsanor.pressreader.android.localstore.FilterPanelController;
import com.evsanor.pressreader.android.localstore.FilterPanelView;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreFilterPopup;
import com.evsanor.pressreader.android.localstore.LocalStoreListener;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.localstore.LocalStoreMain$28;
import com.evsanor.pressreader.android.localstore.LocalStoreRefreshable;
import com.evsanor.pressreader.android.localstore.LocalStoreState;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.FormFieldHelper;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.NavigationHost;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The overridden openFilter, popToDepth and popAll are the public entry points for pushing and
 * popping pages, and the catalog and service callbacks below re-run reloadSubscriptions when data
 * changes.
 */
public class LocalStore extends ActivityBase implements Catalog.CatalogListener, ServiceRegistry2.ServiceListener,
        LocalStoreListener, NavigationHost {
    /**
     * Background job started once by reloadCatalogFromIntent; finish cancels it so its
     * onPostExecute does not touch a finishing activity.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    TextView emptyHintView;
    ProgressBar progressBar;
    /**
     * The page that sent the last scroll event; null after each flip, so the next scroll counts as
     * a page change and the bars are re-positioned.
     */
    private Object lastView;
    /**
     * Static, so it outlives a single activity instance; saveState replaces it on every call, and
     * subscriptionTask copies its pages when the task is created.
     */
    static SharedState sharedState = new SharedState();
    public SearchView searchView;
    protected ViewFlipper viewFlipper;
    protected LocalStoreMain mainPage;
    /**
     * Shared by all pages and bars of this screen: it carries the toolbar, navigator, filter
     * popup, services and cache flag that the pages read.
     */
    protected final DownloadHelper viewState = new DownloadHelper();
    /**
     * lastFilter and lastFilterTime let openFilter drop a second request for an equal filter that
     * arrives within one second, such as a double tap.
     */
    protected NewspaperFilter lastFilter;
    protected long lastFilterTime;
    /**
     * Last trimmed query handled by QueryListener; an unchanged query is ignored, so a submit
     * after typing the same text does nothing more.
     */
    protected String lastQuery = "";
    View emptyView;
    private Timer reloadTimer;
    /**
     * Ensures the server subscription load is queued only once per activity unless the service set
     * changes.
     */
    boolean subscriptionsLoaded;
    private AsyncTask<Void, Void, Boolean> subscriptionTask;
    /**
     * Set when the intent filters are first applied, so later calls to reloadCatalogFromIntent do
     * not open the same pages again.
     */
    private boolean loadingStarted;
    /**
     * Cleared while a "reloadCatalog" request is pending on the hub and set again by
     * onCatalogReset.
     */
    private boolean reloadAllowed = true;
    /**
     * While false, focusLastChild does nothing; applyQuery turns it off during a phone popAll.
     */
    private boolean searchEnabled = true;

    protected static boolean isEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "hide_search" extra must be read before the pages are built, because they take
        // showSearch from viewState.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("hide_search", false)) {
                viewState.showSearch = false;
            }
        }

        // Phones are locked to portrait before super.onCreate, so the activity is not first laid
        // out in landscape.
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        initContentView();
        viewState.navigationBar = this.navigationBar;
        viewState.navigator = new DownloadHelper.Navigator(this);
        // Phone-only handler: only scrolls from the page currently shown move the toolbar, search
        // view and that page's filter panel together with the navigation bar.
        viewState.scrollListener = new FormFieldHelper.ScrollListener() {
            @Override
            public final void onScroll(Object sender, int scrollY, int diff) {
                if (!DeviceUtils.isTablet() && sender == viewFlipper.getCurrentView()) {
                    boolean viewChanged = lastView != sender;
                    lastView = sender;
                    FilterPanelView filterPanel = null;
                    if (lastView instanceof LocalStoreMain) {
                        filterPanel = ((LocalStoreMain) lastView).getFilterPanelController().panelView;
                    } else if (lastView instanceof LocalStoreDetailedListBase) {
                        filterPanel = ((LocalStoreDetailedListBase) lastView).getFilterPanelController().panelView;
                    }
                    // A page switch or a visible empty view forces the bars to be re-placed
                    // instead of only shifted by diff.
                    boolean translationChanged = viewChanged || emptyView.getVisibility() == View.VISIBLE;
                    // The same 88 dp value is passed as both thresholds of viewState.onScroll.
                    final int rightStickTreshold = DeviceUtils.dpToPx(88);
                    viewState.onScroll(translationChanged, diff, rightStickTreshold, rightStickTreshold,
                            LocalStore.this.navigationBar,
                            new View[] { viewState.toolBar, searchView, filterPanel });
                }
            }
        };

        final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        viewState.toolBar = new LocalStoreToolBar(this, null) {
            // The overflow button only has a menu on detailed list pages; on the hub the tap is
            // ignored.
            @Override protected final void onMoreClicked(View sender) {
                View view = viewFlipper.getCurrentView();
                if (view instanceof LocalStoreDetailedListBase) {
                    ((LocalStoreDetailedListBase) view).showMenu(sender);
                }
            }

            // Tapping the title scrolls the current page to the top; for any other kind of page it
            // falls back to onToolbarTitleClick, which pops back to the hub.
            @Override protected final void onTitleClicked() {
                View view = viewFlipper.getCurrentView();
                if (view instanceof LocalStoreMain) {
                    LocalStoreMain main = (LocalStoreMain) view;
                    LocalStoreMain.ScrollHandler.requestScroll(main.scrollListener, 0, true, true);
                } else if (view instanceof LocalStoreDetailedList) {
                    LocalStoreDetailedList list = (LocalStoreDetailedList) view;
                    list.scrollToTop();
                } else {
                	LocalStore.this.onToolbarTitleClick();
                }
            }
        };
        viewState.toolBar.setHotSpotVisibility(DeviceUtils.isTablet());

        viewFlipper = new ViewFlipper(this , null);
        emptyView = getLayoutInflater().inflate(R.layout.local_store_empty, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        emptyHintView = (TextView) emptyView.findViewById(R.id.txtEmptyHint);
        progressBar = (ProgressBar) emptyView.findViewById(R.id.status);

        // Children added later are drawn above earlier ones: on phones the toolbar lies over the
        // pages so content can scroll beneath it, while on tablets the pages lie over the toolbar.
        if (DeviceUtils.isTablet()) {
            contentFrame.addView(viewState.toolBar);
            contentFrame.addView(viewFlipper);
        } else {
            contentFrame.addView(viewFlipper);
            contentFrame.addView(viewState.toolBar);
        }

        final ViewGroup contentFrame2 = (ViewGroup) findViewById(R.id.content_frame);
        if (DeviceUtils.isTablet()) {
            searchView = new SearchView(this, null);
            contentFrame2.addView(searchView.getDimView());
            contentFrame2.addView(searchView);
            ((ViewGroup.MarginLayoutParams) searchView.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(
                    R.dimen.navigation_bar_width);
        } else {
            // On phones the search box lives in its own layout, sized below to the toolbar's
            // height so it fits over the toolbar strip.
            View searchLayout = LayoutInflater.from(this).inflate(R.layout.localstore_search_phone, null);
            searchView = (SearchView) searchLayout.findViewById(R.id.search);
            contentFrame2.addView(searchView.getDimView());
            // measure(0, 0) passes unspecified specs, so getMeasuredHeight returns the toolbar's
            // natural height before layout.
            viewState.toolBar.measure(0, 0);
            contentFrame2.addView(searchLayout, new FrameLayout.LayoutParams(-1, viewState.toolBar.getMeasuredHeight()));
        }

        searchView.setCloseButtonVisible(false);

        if (!DeviceUtils.isTablet()) {
            // On phones closing the search on a non-search list only collapses the box; in every
            // other case with more than one page it acts as Back.
            searchView.setListener(new SearchView.CloseListener() {
                @Override
                public void onClose() {
                    if (viewFlipper.getChildCount() > 1) {
                        // Reads the last child, which is the top of the stack, rather than the
                        // displayed child.
                        View currentView = viewFlipper.getChildAt(viewFlipper.getChildCount() - 1);
                        if (currentView instanceof LocalStoreDetailedList) {
                            if (!((LocalStoreDetailedList) currentView).getState().filter.isSearch()) {
                                searchView.setIconified(true);
                                return;
                            }
                        }
                        LocalStore.this.onBackPressed();
                    }
                }
            });
        }

        // QueryListener turns each text change or submit into a search list or an update of the
        // current list; code that sets text programmatically removes it first to avoid that.
        searchView.setOnQueryTextListener(new QueryListener());
        searchView.setHint(ActivityProvider.App.getString(R.string.search_local_store) + "...");

        setupSearchView(searchView);

        // Added after the pages and search, so the empty view covers them and its empty click
        // listener keeps taps from reaching the pages below.
        contentFrame.addView(emptyView);
        setEmptyVisibility(View.VISIBLE);

        viewState.filterPopup = new LocalStoreFilterPopup(this, null);
        // On phones the filter popup is added last so it is drawn above the empty view; tablets
        // keep it out of this frame.
        if (!DeviceUtils.isTablet()) {
            viewState.filterPopup.addBottomSpacing();
            contentFrame.addView(viewState.filterPopup);
        }

        final Bundle args = getIntent().getExtras();
        // When extras are present but "restore_state" is not true, saved pages are discarded; at
        // this point the flipper is empty, so clearState stores an empty page list.
        boolean restore = (args != null) && !args.getBoolean("restore_state");
        if (restore) {
            clearState();
        }

        reloadSubscriptions();
        trackScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupSearchView(searchView);
    }

    /**
     * Only one subscription task runs at a time: a running one is cancelled before the new one
     * starts, since onCatalogUpdated, onProfileChanged and onResume can all trigger a reload.
     */
    private void reloadSubscriptions() {
        if (subscriptionTask != null) {
            subscriptionTask.cancel(true);
        }

        subscriptionTask = new AsyncTask<Void, Void, Boolean>() {
            private boolean hasActiveCatalog;
            private boolean useCache;
            private List<Publication2> recentNewspapers = new ArrayList<>();
            private boolean stateValid = true;
            private List<Service> services = new ArrayList<>();
            // Copied on the UI thread when the task is created, so the background check does not
            // read sharedState while saveState may be replacing it.
            private final List<LocalStoreState> savedPages = new ArrayList<>(sharedState.pages);

            @Override
            protected Boolean doInBackground(Void... params) {
                final long timeout = 10000;
                final long step = 100;
                long taken = 0;
                // Polls up to 10000 ms in 100 ms steps, at most 100 tries, until the service
                // manager reports at least one service; losing connectivity, cancellation or
                // finishing ends the wait with false.
                while (taken < timeout) {
                    if (!ConnectivityChecker.isConnected()) {
                        return false;
                    }

                    services = ActivityProvider.App.getServiceManager().getServices(true);
                    if (!services.isEmpty())
                        break;

                    try {
                        Thread.sleep(step);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    taken += step;
                    if (isCancelled() || LocalStore.this.isFinishing()) {
                        return false;
                    }
                }

                if (services.isEmpty()) {
                    return false;
                }

                // Cached data is allowed when the hot zone is active, or otherwise when any
                // service reports unlimited remaining issues; the first such service ends the
                // loop.
                if (!HotZoneController.HotZoneState.Active.equals(ActivityProvider.App.getHotZoneController().state)) {
                    for (Service service : services) {
                        RemainingIssues remainingIssues = ProfileApi.getRemainingIssues(service);
                        if (remainingIssues != null && remainingIssues.unlimited) {
                            useCache = true;
                            break;
                        }
                    }
                } else {
                    useCache = true;
                }

                // saved pages stay only while each of their filters still finds something
                boolean valid = true;
                // A single saved page whose filter now counts zero rows invalidates the whole
                // saved stack; onPostExecute then clears it.
                for (LocalStoreState ss : savedPages) {
                    if (ActivityProvider.App.getCatalogDatabase().countByFilter(ss.filter) == 0) {
                        valid = false;
                        break;
                    }
                }
                stateValid = valid;

                if (isCancelled()) {
                    return false;
                }

                // Only the "cid" and "date_latest" columns are read for the recent list, which is
                // handed to viewState.
                NewspaperFilter filter = new NewspaperFilter();
                filter.mode = NewspaperFilter.FilterMode.Recently;
                filter.services = services;
                filter.columns = java.util.Arrays.asList("cid", "date_latest");
                recentNewspapers = ActivityProvider.App.getCatalogDatabase().getNewspapers(filter);

                // Returning true means the catalog already has rows for these services, so the
                // pages can be shown.
                if (ActivityProvider.App.getCatalogDatabase().countByServices(services) > 0) {
                    return true;
                }

                // With no rows, the loop only finds out whether some catalog is still loading,
                // which picks the hint text shown in the empty view.
                for (Service service : services) {
                    if (isCancelled()) {
                        return false;
                    }

                    final Catalog catalog = Catalog.get(service);
                    if (catalog != null && catalog.loading) {
                        hasActiveCatalog = true;
                        break;
                    }
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean catalogsLoaded) {
                // Runs before the cancellation check, so an invalid saved stack is cleared even
                // when the rest of the result is dropped.
                if (!stateValid) {
                    clearState();
                }

                if (isCancelled() || isFinishing()) {
                    return;
                }

                // The key is read before services is replaced and again after, so a different key
                // means the service set changed.
                String servicesKey = viewState.getServicesKey();

                viewState.setRecentNewspapers(recentNewspapers);
                viewState.services = services;
                viewState.useCache = useCache;

                boolean servicesChanged = !servicesKey.equals(viewState.getServicesKey());
                if (servicesChanged) {
                    LocalStore.this.onServicesChanged();
                }

                if (!viewState.getServices().isEmpty()) {
                    boolean removeHub = false;
                    // Rebuild the whole list when a hub is not the first page or a page asks to be reset
                    for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                        if (viewFlipper.getChildAt(i) instanceof LocalStoreMain && i != 0) {
                            removeHub = true;
                        }

                        if (viewFlipper.getChildAt(i) instanceof LocalStoreDetailedList) {
                            LocalStoreState state = ((LocalStoreDetailedList)viewFlipper.getChildAt(i)).getState();
                            if (state.resetOnReload) {
                                removeHub = true;
                                break;
                            }
                        }
                    }

                    if (removeHub) {
                        while (viewFlipper.getChildCount() > 0) {
                            viewFlipper.removeViewAt(0);
                        }
                    }

                    if (!viewState.getServices().isEmpty()) {
                        // Despite its name, skipHubs is true unless the "skip_hub_page" extra is
                        // true; only then is a hub inserted at index 0 when the first child is not
                        // already one.
                        boolean skipHubs = getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("skip_hub_page", false);
                        if (skipHubs && (viewFlipper.getChildCount() == 0 || !(viewFlipper.getChildAt(0) instanceof LocalStoreMain))) {
                            mainPage = createMainPage();
                            viewFlipper.addView(mainPage, 0);
                        }

                        if (servicesChanged || !subscriptionsLoaded) {
                            subscriptionsLoaded = true;
                            // The load runs on the app's task queue, off this activity's
                            // callbacks.
                            ActivityProvider.App.getTaskQueue().add(new TaskQueue.NamedTask("Subscription.loadSubscriptionsFromServer") {
                                @Override
                                public void run() {
                                    SubscriptionService.loadSubscriptionsFromServer();
                                }
                            });
                        }
                    }

                    updateSearchMargin();
                }

                // Pages are refreshed only when the services changed and the catalog has rows; a
                // first load with unchanged keys skips this.
                if (servicesChanged && catalogsLoaded && !viewState.getServices().isEmpty()) {
                    refreshPages();
                }

                // Only a loaded catalog hides the empty view and applies the intent filters;
                // otherwise the hint shows loading with a spinner, nothing found, or a connection
                // error when no services arrived although some are registered.
                if (catalogsLoaded) {
                    setEmptyVisibility(View.GONE);
                    reloadCatalogFromIntent();
                } else {
                    setEmptyVisibility(View.VISIBLE);
                    emptyHintView.setText(
                            hasActiveCatalog ? R.string.loading_publications : R.string.local_store_nothing_found);
                    progressBar.setVisibility(hasActiveCatalog ? View.VISIBLE : View.INVISIBLE);
                    if (services.isEmpty() && ServiceRegistry.count() > 0) {
                        emptyHintView.setText(R.string.error_connection);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        subscriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On tablets the hub's filter panel drives the search view, toolbar and navigation bar as it
     * slides.
     */
    protected final LocalStoreMain createMainPage() {
        final LocalStoreMain main = new LocalStoreMain(this, viewState);
        if (DeviceUtils.isTablet()) {
            main.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener() {
                @Override
                public void onScrolled(float translationX, int maxTranslation) {
                    if (main != viewFlipper.getCurrentView()) {
                        return;
                    }

                    if (searchView != null) {
                        searchView.setTranslationX(translationX);
                    }

                    // Worked example with half = 44 dp: position 0 gives alpha 1, position half/2
                    // gives 0.5, position half gives 0, and any position outside 0..half keeps
                    // alpha 1.
                    if (viewState.showSearch) {
                        float percent = 1;
                        int half = DeviceUtils.dpToPx(44);
                        float position = translationX + maxTranslation;
                        if (position >= 0 && position <= half) {
                            percent *= Math.abs(position - half) / (float) half;
                        }
                        viewState.toolBar.setHomeButtonAlpha(percent);
                    }

                    viewState.toolBar.setTitleLeftMargin(translationX + maxTranslation);
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        navigationBar.setTranslationX(0, false);
                    } else {
                        // The navigation bar follows at 90% of the panel offset, for example -100
                        // px moves it -90 px, but stays at 0 while the empty view is shown.
                        navigationBar.setTranslationX(translationX * 0.9f, false);
                    }
                }
            };
        }
        return main;
    }

    /**
     * Showing the empty view also resets the navigation bar to its home position, so it is not
     * left shifted by a previous scroll.
     */
    private void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            navigationBar.setTranslationX(0, false);
            navigationBar.setTranslationY(0, false);
        }
    }

    /**
     * Back steps, in order: leave the screen while the empty view is shown, else close a showing
     * filter popup, else pop one page, else leave from the hub.
     */
    @Override
    public void onBackPressed() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (viewState.filterPopup.showing) {
                viewState.filterPopup.setShowPopup(false);
            } else {
                // clearState runs before the pop, so the stored state still lists the page being
                // removed; popPage then calls saveState again without it.
                clearState();
                if (viewFlipper.getChildCount() > 1) {
                    popPage();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same menu as the toolbar's overflow, and only on list
        // pages.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View view = viewFlipper.getCurrentView();
            if (view instanceof LocalStoreDetailedList) {
                ((LocalStoreDetailedList)view).showMenu(viewState.toolBar.getMoreView());
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The flip must come before the removal: showPrevious makes the page below current, and then
     * the old top page is removed.
     */
    private void popPage() {
        View currentView = viewFlipper.getCurrentView();
        flipPage(false);
        viewFlipper.removeView(currentView);

        updateSearchMargin();

        if (searchView != null && viewFlipper.getChildCount() > 0) {
            // Back at the hub alone, the query is cleared with submit set, which reaches
            // QueryListener; when the query is already empty, lastQuery makes that a no-op.
            if (viewFlipper.getChildCount() == 1 && viewFlipper.getChildAt(0) instanceof LocalStoreMain) {
                searchView.setQuery("", true);
            }

            if (viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
                if (searchView.getQuery().toString().length() > 0) {
                    ((LocalStoreDetailedList) viewFlipper.getCurrentView()).setSearchText(searchView.getQuery());
                }
            }
        }

        // The page now on top is cast to LocalStoreRefreshable, so every page in the flipper must
        // implement it.
        saveState();
        ((LocalStoreRefreshable)viewFlipper.getCurrentView()).refresh();
    }

    /**
     * Returns what releaseFocus reports; openFilter uses true to treat a tap as only closing the
     * search input.
     */
    private boolean focusLastChild() {
        boolean b = false;
        if (searchEnabled && searchView != null && viewFlipper.getChildCount() > 0) {
            b = searchView.releaseFocus();
            viewFlipper.getChildAt(viewFlipper.getChildCount() - 1).requestFocus();
        }
        return b;
    }

    /**
     * Applies the intent's navigation extras once the catalog has data; it is called from the
     * subscription result and from onCatalogReset.
     */
    final void reloadCatalogFromIntent() {
        if (!reloadAllowed || loadingStarted) {
            return;
        }

        // A "reloadCatalog" request only asks the hub to refresh, 200 ms later through the main
        // handler, and blocks further calls until onCatalogReset removes the extra and re-allows
        // them.
        if (getIntent().getBooleanExtra("reloadCatalog", false)) {
            if (viewFlipper.getChildCount() > 0 && (viewFlipper.getChildAt(0) instanceof LocalStoreMain)) {
                reloadAllowed = false;
                LocalStoreMain localStoreMain = (LocalStoreMain) viewFlipper.getChildAt(0);
                if (!localStoreMain.refreshing) {
                    MainHandler.getInstance();
                    MainHandler.handler.postDelayed(new LocalStoreMain$28(localStoreMain), 200);
                }
            }
            return;
        }

        loadingStarted = true;

        final String issueCid = getIntent().getStringExtra("issue_cid");
        final String countryCode = getIntent().getStringExtra("countrycode");
        final String languageCode = getIntent().getStringExtra("language_iso_code");
        final String category = getIntent().getStringExtra("category");
        final String publicationType = getIntent().getStringExtra("publication_type");
        final String text = getIntent().getStringExtra("search_text");
        final boolean restore = getIntent().getBooleanExtra("restore_state", false);
        // A parcelable "filter" extra, when it yields results, replaces every filter built from
        // the other extras.
        final NewspaperFilter initialFilter = getIntent().getExtras() != null
                ? (NewspaperFilter) getIntent().getExtras().getParcelable("filter")
                : null;
        final String[] sequence = getIntent().getStringArrayExtra("sequence");

        loadTask = new AsyncTask<Void, Void, Void>() {
            private List<Publication2> newspapers;
            private final String[] mainSections = mainPage != null ? mainPage.getMainSections() : null;
            private List<NewspaperFilter> filters = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                List<Service> serviceFilter = viewState.getServices();
                // A service set with exactly one catalog row loads that publication, so
                // onPostExecute can open it directly when no filter applies.
                if (!serviceFilter.isEmpty() && ActivityProvider.App.getCatalogDatabase().countByServices(serviceFilter) == 1) {
                    NewspaperFilter filter = new NewspaperFilter();
                    filter.services = viewState.getServices();
                    newspapers = ActivityProvider.App.getCatalogDatabase().getNewspapers(filter);
                }

                // The chain is built when an issue cid is given or any of country, language, text,
                // category or publication type is non-empty.
                if (!TextUtils.isEmpty(issueCid) || !(TextUtils.isEmpty(countryCode) && TextUtils.isEmpty(languageCode)
                        && TextUtils.isEmpty(text) && TextUtils.isEmpty(category) && TextUtils.isEmpty(publicationType))) {
                    // The "sequence" extra sets the order of the steps; names outside the six
                    // cases below leave enabled false and are skipped.
                    String[] args = sequence != null && sequence.length != 0 ?
                            sequence : new String[] { "issue_cid", "countrycode", "language_iso_code", "category", "publication_type", "search_text"};
                    for (String arg : args) {
                        NewspaperFilter f;
                        // Each step clones the last accepted filter, so filters narrow in turn:
                        // with a matching country and then a matching category, two pages open,
                        // the second limited to both.
                        if (filters.isEmpty()) {
                            f = new NewspaperFilter();
                            f.services = viewState.getServices();
                            f.columns = CatalogDatabase.DEFAULT_COLUMNS;
                        } else {
                            f = filters.get(filters.size() - 1).clone();
                        }

                        boolean enabled = false;
                        switch (arg) {
                        case "issue_cid":
                            f.issueCid = issueCid;
                            enabled = !TextUtils.isEmpty(f.issueCid);
                            break;

                        case "countrycode":
                            if (!TextUtils.isEmpty(countryCode)) {
                                f.country = catalog3.Country.findByIsoCode(countryCode.trim());
                                if (f.country != null) {
                                    f.title = f.country.name;
                                }
                            }
                            enabled = f.country != null;
                            break;

                        case "language_iso_code":
                            if (!TextUtils.isEmpty(languageCode)) {
                                f.language = new Language("", languageCode.trim());
                                if (f.language != null) {
                                    f.title = f.language.name;
                                }
                            }
                            enabled = f.language != null;
                            break;

                        case "category":
                            if (!TextUtils.isEmpty(category)) {
                                // The first category whose name or display name equals the extra,
                                // ignoring case, is used; no match leaves the step disabled.
                                for (Category cat : ActivityProvider.App.getCatalogDatabase().getCategories(new NewspaperFilter(), false)) {
                                    if (category.equalsIgnoreCase(cat.name) || category.equalsIgnoreCase(cat.displayName)) {
                                        f.category = cat;
                                        f.title = f.category.displayName;
                                        break;
                                    }
                                }
                            }
                            enabled = f.category != null;
                            break;

                        case "publication_type":
                            if (!TextUtils.isEmpty(publicationType)) {
                                // Only "magazines" or "newspapers", in any case, enable this step.
                                if (publicationType.equalsIgnoreCase("magazines")) {
                                    f.type = Publication2.PublicationType.Magazine;
                                    f.title = ActivityProvider.App.getString(R.string.magazines);
                                    enabled = true;
                                } else if (publicationType.equalsIgnoreCase("newspapers")) {
                                    f.type = Publication2.PublicationType.Newspaper;
                                    f.title = ActivityProvider.App.getString(R.string.newspapers);
                                    enabled = true;
                                }
                            }
                            break;

                        case "search_text":
                            f.setSearchText(text);
                            enabled = !TextUtils.isEmpty(f.getSearchText());
                            break;
                        }

                        // A step is kept only when its filter finds at least one newspaper, so a
                        // step with no results is dropped and the next one clones the previous
                        // kept filter.
                        if (enabled) {
                            if (!ActivityProvider.App.getCatalogDatabase().getNewspapers(f).isEmpty()) {
                                filters.add(f);
                            }
                        }
                    }
                }

                if (initialFilter != null) {
                    filters.clear();
                    if (!ActivityProvider.App.getCatalogDatabase().getNewspapers(initialFilter).isEmpty()) {
                        filters.add(initialFilter);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (isCancelled() || LocalStore.this.isFinishing()) {
                    return;
                }

                try {
                    if (!filters.isEmpty()) {
                        for (NewspaperFilter f : filters) {
                            // The query listener is removed while the search text is set, so the
                            // text does not also open a search page, and then a new listener is
                            // installed.
                            if (!TextUtils.isEmpty(f.getSearchText()) && searchView != null) {
                                searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) null);
                                searchView.setQuery(f.getSearchText(), false);
                                searchView.setIconified(false);
                                searchView.clearFocus();
                                searchView.setOnQueryTextListener(new QueryListener());
                            }

                            // A filter with an issue cid opens that issue; any other opens a list
                            // page through openFilter.
                            if (TextUtils.isEmpty(f.issueCid)) {
                                openFilter(f);
                            } else {
                                viewState.navigator.openIssue(f, f.issueCid, null);
                            }
                        }

                    } else if (isSingleHub(newspapers)) {
                        viewState.navigator.openNewspaper(initialFilter, newspapers.get(0));

                    } else if (restore) {
                        restoreState();
                    }

                } finally {
                    // In the finally block, so the state is saved and the empty view is hidden
                    // even if opening a page throws.
                    saveState();
                    setEmptyVisibility(View.GONE);
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True only for a non-null list with exactly one entry.
     */
    protected static boolean isSingleHub(List<Publication2> newspapers) {
        return newspapers != null && newspapers.size() == 1;
    }

    protected final void restoreState() {
        // An empty stored value leaves sharedState as it is, and a value that fails to parse is
        // replaced with an empty stack.
        String stateString = ActivityProvider.App.getSettings().getPreferences().getString(
                "localstore_state", "");
        if (!TextUtils.isEmpty(stateString)) {
            try {
                sharedState = new Gson().fromJson(stateString,
                        SharedState.class);
            } catch (Exception | NoClassDefFoundError e) {
                sharedState = new SharedState();
            }
        }

        // Each saved page is rebuilt in stored order and shown in turn, so the last saved page
        // ends up on top.
        for (LocalStoreState localStoreState : LocalStore.sharedState.pages) {
            NewspaperFilter f = localStoreState.filter;
            if (!TextUtils.isEmpty(f.getSearchText())) {
                if (searchView != null) {
                    // The search text is set with the listener detached, so restoring does not
                    // trigger a new search page.
                    searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) null);
                    searchView.setQuery(f.getSearchText(), false);
                    searchView.setOnQueryTextListener(new QueryListener());
                }
            }

            LocalStoreDetailedList neverSkip = createDetailedList(localStoreState);
            viewFlipper.addView(neverSkip);
            viewFlipper.showNext();
        }

        updateSearchMargin();
    }

    /**
     * Like createMainPage, a tablet list page makes its filter panel drive the search view,
     * toolbar alpha and navigation bar, but only while that page is shown.
     */
    private LocalStoreDetailedList createDetailedList(LocalStoreState localStoreState) {
        final LocalStoreDetailedList neverSkip = new LocalStoreDetailedList(this, viewState, localStoreState);
        if (DeviceUtils.isTablet()) {
            neverSkip.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener() {
                @Override
                public void onScrolled(float translationX, int maxTranslation) {
                    if (neverSkip != viewFlipper.getCurrentView()) {
                        return;
                    }

                    if (searchView != null) {
                        searchView.setTranslationX(translationX);
                    }

                    if (viewState.showSearch) {
                        float percent = 1;
                        int half = DeviceUtils.dpToPx(44);
                        float position = translationX + maxTranslation;
                        if (position >= 0 && position <= half) {
                            percent *= Math.abs(position - half) / (float) half;
                        }
                        viewState.toolBar.setHomeButtonAlpha(percent);
                    }

                    viewState.toolBar.setTitleLeftMargin(translationX + maxTranslation);
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        navigationBar.setTranslationX(0, false);
                    } else {
                        navigationBar.setTranslationX(translationX * 0.9f, false);
                    }
                }
            };
        }
        return neverSkip;
    }

    /**
     * Rebuilds sharedState from the list pages in flipper order, leaving out the hub, and stores
     * it as JSON under "localstore_state".
     */
    private void saveState() {
        LocalStore.sharedState = new SharedState();
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View view = viewFlipper.getChildAt(i);
            if (view instanceof LocalStoreDetailedList) {
                sharedState.pages.add(((LocalStoreDetailedList) view).getState());
            }
        }

        // Exceptions and NoClassDefFoundError from Gson or preferences are swallowed, so a failed
        // write does not break navigation.
        try {
            ActivityProvider.App.getSettings().getPreferences().edit().putString("localstore_state", new Gson().toJson(sharedState)).apply();
        } catch (Exception | NoClassDefFoundError e) {
            //ignore
        }
    }

    private void flipPage(boolean forward) {
        // Animations are cleared each time, so pages switch instantly.
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        if (forward) {
            viewFlipper.showNext();
        } else {
            viewFlipper.showPrevious();
        }

        refreshCurrentView();
    }

    /**
     * Resets lastView and replays the current page's scroll position, so the bars match the page
     * just shown.
     */
    private void refreshCurrentView() {
        lastView = null;
        View view = viewFlipper.getCurrentView();
        if (view instanceof LocalStoreMain) {
            ((LocalStoreMain) view).dispatchScrollChanged();
        } else if (view instanceof LocalStoreDetailedListBase) {
            ((LocalStoreDetailedListBase) view).scrollListener.onScrollChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no registered services the store cannot run: it forwards its extras and its own
        // class name to the start intent and finishes.
        boolean hasCatalogs = ServiceRegistry.count() != 0;
        if (!hasCatalogs) {
            ActivityProvider.App.prepareNavigation();
            Intent intent = IntentFactory.createStartIntent();
            if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("next_activity_class_name", LocalStore.class.getName());
            }
            startActivity(intent);
            finish();
        }

        // The callback lives between onResume and onPause; download changes refresh all pages,
        // while item changes only redraw the hub's lists or refresh the current list.
        viewState.setLibraryCallback(new LibraryCallback(LocalStore.this) {
            @Override
            protected void onDownloadsChanged(boolean success) {
                refreshPages();
            }

            @Override
            protected void onItemsChanged() {
                if (getViewFlipper().getCurrentView() instanceof LocalStoreMain) {
                    LocalStoreMain localStoreMain = (LocalStoreMain) getViewFlipper().getCurrentView();
                    for (int j = 0; j < localStoreMain.serviceContainer.getChildCount(); j++) {
                        if (localStoreMain.serviceContainer.getChildAt(j) instanceof ListLayoutRecyclerView) {
                            RecyclerView.Adapter adapter = ((ListLayoutRecyclerView) localStoreMain.serviceContainer.getChildAt(j)).getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (getViewFlipper().getCurrentView() instanceof LocalStoreDetailedList) {
                    ((LocalStoreDetailedList) getViewFlipper().getCurrentView()).refresh();
                }
            }
        });

        updateSearchMargin();

        setCatalogListening(true);
        refreshPages();

        ActivityProvider.App.getServiceManager().addListener(this);
        reloadSubscriptions();

        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        // A daemon timer re-registers catalog listeners every 2 minutes, first after 2 minutes; a
        // previous timer is cancelled first so only one runs.
        reloadTimer = new Timer("Reload Catalog", true);
        reloadTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setCatalogListening(true);
            }
        }, TimeUnit.MINUTES.toMillis(2), TimeUnit.MINUTES.toMillis(2));

        if (viewFlipper.getChildCount() == 1 && viewFlipper.getCurrentView() instanceof LocalStoreMain) {
            viewFlipper.getCurrentView();
        }

        refreshCurrentView();
    }

    @Override
    public final void openFilter(NewspaperFilter filter) {
        // A filter without search text while the search box holds focus only releases that focus
        // and opens nothing.
        if (TextUtils.isEmpty(filter.getSearchText())) {
            if (focusLastChild()) {
                return;
            }
        }

        if ((lastFilter != null) && lastFilter.toString().equals(filter.toString()) && (Math.abs(lastFilterTime - System.currentTimeMillis()) < 1000)) {
            return;
        } else {
            lastFilter = filter.clone();
            lastFilterTime = System.currentTimeMillis();
        }

        // clearState runs before the new page is added, and the saveState at the end stores the
        // stack including it.
        clearState();

        // No page opens while the empty view is shown, since the catalog is not ready.
        if (emptyView.getVisibility() == View.VISIBLE) {
            return;
        }

        // The caller's filter is cloned before it is changed, so the caller's object is left
        // untouched.
        filter = filter.clone();
        filter.fromLocalStore = true;

        // Downloaded mode is served by the library screen instead of a page here.
        if (filter.mode == NewspaperFilter.FilterMode.Downloaded) {
            ActivityProvider.App.prepareNavigation();
            NewspaperFilter.FilterMode mode = filter.mode;
            startActivity(IntentFactory.createLibraryIntent());

            return;
        }

        TextUtils.isEmpty(filter.getSearchText());

        // Every new list starts from the first row with the page size from settings.
        filter.offset = 0;
        filter.limit = ActivityProvider.App.getSettings().getPageLimit();

        if (filter.source != null && filter.source.showAsTitle) {
            filter.sourceName = filter.source.name;
            filter.title = filter.sourceName;
        }

        LocalStoreState localStoreState = new LocalStoreState(filter);
        // resetOnReload false keeps this page through a subscription reload instead of forcing a
        // rebuild of the stack.
        localStoreState.resetOnReload = false;

        final LocalStoreDetailedList neverSkip = createDetailedList(localStoreState);
        viewFlipper.addView(neverSkip);
        flipPage(true);

        updateSearchMargin();
        trackScreen();

        saveState();
    }

    /**
     * Not a plain clear: saveState immediately rebuilds sharedState from the pages now in the
     * flipper and stores that.
     */
    final void clearState() {
        LocalStore.sharedState = null;
        saveState();
    }

    @Override
    public final void popToDepth(int depth) {
        // With one page or none there is nothing to pop; only the search margin is updated.
        if (viewFlipper.getChildCount() <= 1) {
            updateSearchMargin();
            return;
        }

        // Example with 5 pages and depth 1: count = 5 - 1 - 2 = 2, so index 2 is removed twice,
        // leaving pages 0, 1 and the top one, which popPage then removes.
        if (depth < viewFlipper.getChildCount() - 2) {
            int count = viewFlipper.getChildCount() - depth - 2;
            for (int i = 0; i < count; ++i) {
                viewFlipper.removeViewAt(depth + 1);
            }
        }

        popPage();
    }

    @Override
    public final void onCatalogReset() {
        reloadAllowed = true;
        if (getIntent().getBooleanExtra("reloadCatalog", false)) {
            getIntent().removeExtra("reloadCatalog");
            if (viewFlipper.getChildCount() == 1) {
                reloadCatalogFromIntent();
            }
        }
    }

    /**
     * Example: one list titled Sports above the hub reports "/pressreader/localstore/Sports"; the
     * hub adds no segment.
     */
    private void trackScreen() {
        StringBuilder result = new StringBuilder("localstore");

        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View view = viewFlipper.getChildAt(i);
            if (view instanceof LocalStoreDetailedList) {
                result.append("/").append(((LocalStoreDetailedList) view).getTitle());
            }
        }

        ActivityProvider.App.getAnalytics().trackPage(String.format("/pressreader/%s", result));
    }

    protected final void updateSearchMargin() {
        View view = viewFlipper.getCurrentView();
        if (view instanceof LocalStoreMain) {
            ((LocalStoreMain) view).hideToolbar();
        } else if (view instanceof LocalStoreDetailedList) {
            ((LocalStoreDetailedList) view).updateToolbar();
        }

        if (!DeviceUtils.isTablet() && searchView != null) {
            // On phones the search box stays collapsed by default on list pages with an empty
            // query, and expanded on the hub.
            searchView.setIconifiedByDefault(searchView.getQuery().length() == 0 &&
                    !(view instanceof LocalStoreMain));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
            int rightMargin;
            // The right margin is 44 dp when more than one page is stacked or an expanded box
            // holds text, else 12 dp, and a layout pass is only requested when the margin changes.
            if (viewFlipper.getChildCount() > 1 || (searchView.expanded && searchView.getQuery().length() > 0)) {
                rightMargin = DeviceUtils.dpToPx(44);
            } else {
                rightMargin = DeviceUtils.dpToPx(12);
            }

            if (marginLayoutParams.rightMargin != rightMargin) {
                marginLayoutParams.rightMargin = rightMargin;
                searchView.requestLayout();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing undoes what onResume set up, then pauses every page and saves the stack, so a
        // later restoreState finds the latest pages.
        viewState.setLibraryCallback(null);
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }

        setCatalogListening(false);
        ActivityProvider.App.getServiceManager().removeListener(this);

        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            ((LocalStoreRefreshable)viewFlipper.getChildAt(i)).pause();
        }
        saveState();

        if (searchView != null) {
            searchView.showKeyboard(false, false);
        }

        super.onPause();
    }

    @Override
    public void finish() {
        // Besides what onPause releases, the pending intent load and the subscription task are
        // cancelled here, so their results are not applied after the activity ends.
        viewState.setLibraryCallback(null);
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        setCatalogListening(false);
        if (subscriptionTask != null) {
            subscriptionTask.cancel(true);
            subscriptionTask = null;
        }
        super.finish();
    }

    private final class QueryListener extends SearchView.OnQueryTextListener {

        private QueryListener() {
        }

        @Override
        public final void onQueryTextSubmit(String query) {
            applyQuery(query);
        }

        @Override
        public final void onQueryTextChange(String text) {
            applyQuery(text);
        }

        /**
         * Always returns true; the text is trimmed first, so "news " and "news" count as the same
         * query.
         */
        private boolean applyQuery(String text) {
            text = text.trim();

            if (lastQuery.equals(text)) {
                return true;
            }

            lastQuery = text;
            NewspaperFilter f = new NewspaperFilter(NewspaperFilter.FilterMode.All);
            f.services = viewState.getServices();
            f.setSearchText(text);

            boolean popped = false;

            // Clearing the query with exactly two pages, the top one a search list, returns to the
            // hub; on phones this happens only while the search is active.
            if (TextUtils.isEmpty(f.getSearchText()) && viewFlipper.getChildCount() == 2) {
                if (DeviceUtils.isTablet()) {
                    if (viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
                        popped = LocalStore.isEnabled()
                                && ((LocalStoreDetailedList) viewFlipper.getCurrentView()).getState().filter.isSearch();
                    }
                } else {
                    if (searchView.isSearchActive() && viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
                        popped = LocalStore.isEnabled()
                                && ((LocalStoreDetailedList) viewFlipper.getCurrentView()).getState().filter.isSearch();
                    }
                }

                // On tablets the search box regains focus 200 ms after the pops; on phones
                // searchEnabled is off during the pops and the finally block restores it even if
                // popping throws.
                if (popped) {
                    if (DeviceUtils.isTablet()) {
                        popAll();
                        MainHandler.getInstance();
                        MainHandler.handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                focusLastChild();
                            }
                        }, 200);
                    } else {
                        searchEnabled = false;
                        try {
                            popAll();
                        } finally {
                            searchEnabled = true;
                        }
                    }
                    return true;
                }
            }

            View view = viewFlipper.getCurrentView();
            // On the hub, non-empty text opens a new search list; on a list page the text is
            // pushed into that list instead.
            if (view == null || view instanceof LocalStoreMain) {
                if (!TextUtils.isEmpty(f.getSearchText())) {
                    openFilter(f);
                }
            } else if (view instanceof LocalStoreDetailedList) {
                ((LocalStoreDetailedList) view).setSearchText(f.getSearchText());
            }

            if (!TextUtils.isEmpty(text)) {
                SearchView sv = LocalStore.this.searchView;
                if (sv != null) {
                    sv.hideSoftInput();
                }
            }

            return true;
        }
    }

    @Override
    public final void onCatalogSwitchStarted(Catalog catalog) {
    }

    @Override
    public final void onCatalogUpdated(final Catalog catalog, final boolean wasEmpty, final List<Publication2> updatedNewspapers) {
        // Listeners are collected before any is called, so a page changing the flipper does not
        // disturb the loop, and every page must implement Catalog.CatalogListener.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                List<Catalog.CatalogListener> listeners = new ArrayList<>();
                for (int i = 0; i < viewFlipper.getChildCount(); ++i) {
                    listeners.add((Catalog.CatalogListener) viewFlipper.getChildAt(i));
                }
                for (Catalog.CatalogListener listener : listeners) {
                    listener.onCatalogUpdated(catalog, wasEmpty, updatedNewspapers);
                }
                reloadSubscriptions();
            }
        });
    }

    /**
     * Pages above the hub are checked first: if any is no longer valid, the stack is popped back
     * to the hub, and then each remaining page is refreshed from the top down.
     */
    final void refreshPages() {
        boolean isValid = true;
        for (int i = 1; i < viewFlipper.getChildCount(); i++) {
            LocalStoreRefreshable view = (LocalStoreRefreshable) viewFlipper.getChildAt(i);
            if (!view.isValid()) {
                isValid = false;
                break;
            }
        }

        if (!isValid) {
            while (viewFlipper.getChildCount() > 1) {
                popPage();
            }
        }

        for (int i = viewFlipper.getChildCount() - 1; i >= 0; i--) {
            LocalStoreRefreshable view = (LocalStoreRefreshable) viewFlipper.getChildAt(i);
            view.refresh();
        }
    }

    @Override
    public final void onProfileChanged() {
        // Runs on the UI thread because it touches the pages and starts an AsyncTask; listeners
        // are re-added and subscriptions reloaded for the new profile.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                setCatalogListening(true);
                reloadSubscriptions();
            }
        });
    }

    /** The set of services changed: the catalogs of the services now registered are listened to as well. */
    private void onServicesChanged() {
        setCatalogListening(true);
    }

    /** The title of a page that is neither the hub nor a list was tapped: the store goes back to its first page. */
    protected void onToolbarTitleClick() {
        popAll();
    }

    /**
     * Adds or removes this activity as a catalog listener for every registered service.
     */
    private void setCatalogListening(boolean listen) {
        for (Service service : ServiceRegistry.getAll()) {
            if (listen) {
                Catalog.addListener(service, this);
            } else {
                Catalog.removeListener(service, this);
            }
        }
    }

    /**
     * Holds only the list page states so Gson can write and read the stack; the hub is rebuilt
     * rather than stored.
     */
    static class SharedState {
        List<LocalStoreState> pages = new ArrayList<>();

        private SharedState() {
        }
    }

    public final ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    @Override
    public final void popAll() {
        // Each onBackPressed call removes one page, except that a showing filter popup takes the
        // first call. While the empty view is shown, pages are popped directly.
        while (viewFlipper.getChildCount() > 1) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                clearState();
                popPage();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is also passed to the hot zone controller.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityProvider.App.getHotZoneController().onActivityResult(requestCode);
    }

    @Override
    protected final void onPermissionsResult(Hashtable<String, Integer> results) {
        // Location is requested only when this result includes the fine location permission and
        // that permission is now granted.
        if (results.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                ActivityProvider.App.getHotZoneController().requestLocation(this, 22001, null);
            }
        }
    }
}
