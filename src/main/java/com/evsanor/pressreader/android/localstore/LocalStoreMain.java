package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.view.FormFieldHelper;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's hub, the root page of its page stack: one row per service of the store, each the
 * service's newspapers, under the filter panel. Its scrolling drives the store's bars as the
 * detailed lists' does.
 */
public class LocalStoreMain extends LinearLayout implements LocalStoreRefreshable {

    /** Scrolls the hub and reports its scrolling to the store with the hub as the sender. */
    public static final class ScrollHandler implements FormFieldHelper.ScrollListener {
        private final LocalStoreMain main;

        ScrollHandler(LocalStoreMain main) {
            this.main = main;
        }

        @Override
        public void onScroll(Object sender, int scrollY, int diff) {
            FormFieldHelper.ScrollListener listener = main.storeView.scrollListener;
            if (listener != null) {
                listener.onScroll(main, scrollY, diff);
            }
        }

        /** Scrolls the hub to y (smoothly when animated); notify: the store's bars follow at once. */
        public static void requestScroll(ScrollHandler handler, int y, boolean animated, boolean notify) {
            LocalStoreScrollView scrollView = handler.main.scrollView;
            int diff = y - scrollView.getScrollY();
            if (animated) {
                scrollView.smoothScrollTo(0, y);
            } else {
                scrollView.scrollTo(0, y);
            }
            if (notify) {
                handler.onScroll(handler.main, y, diff);
            }
        }
    }

    public final DownloadHelper storeView;
    public final GridMetrics layoutConfig = new GridMetrics();
    private final ImageLoader imageCache = new ImageLoader("LocalStoreMain");
    private final LocalStoreScrollView scrollView;
    /** The rows of the hub: per service, its name and a list of its newspapers. */
    public final LinearLayout serviceContainer;
    private final FilterPanelController filterPanel;
    public final ScrollHandler scrollListener = new ScrollHandler(this);
    /** Set while the rows are being loaded. */
    public boolean refreshing;
    private AsyncTask<Void, Void, List<List<Publication2>>> loadTask;

    public LocalStoreMain(Context context, DownloadHelper storeView) {
        super(context);
        this.storeView = storeView;
        setOrientation(VERTICAL);

        FilterPanelView panelView = new FilterPanelView(context, null);
        addView(panelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new LocalStoreScrollView(context);
        serviceContainer = new LinearLayout(context);
        serviceContainer.setOrientation(VERTICAL);
        scrollView.addView(serviceContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setScrollListener(scrollListener);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        filterPanel = new FilterPanelController(panelView, layoutConfig, panelView.getListLayout());
        refresh();
    }

    public FilterPanelController getFilterPanelController() {
        return filterPanel;
    }

    /** The titles of the hub's sections: its services' names. */
    public String[] getMainSections() {
        List<Service> services = storeView.getServices();
        String[] sections = new String[services.size()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = services.get(i).getDisplayName();
        }
        return sections;
    }

    /** The store's page changed: its bars are placed for the hub's scroll position. */
    public void dispatchScrollChanged() {
        scrollListener.onScroll(this, scrollView.getScrollY(), 0);
    }

    /** The hub is the root page: the store's toolbar shows no title, back or more button. */
    public void hideToolbar() {
        if (storeView.toolBar != null) {
            storeView.toolBar.setState(true, false);
        }
    }

    @Override
    public void refresh() {
        reloadData();
    }

    @Override
    public void reloadData() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        refreshing = true;
        final List<Service> services = new ArrayList<>(storeView.getServices());
        loadTask = new AsyncTask<Void, Void, List<List<Publication2>>>() {
            @Override
            protected List<List<Publication2>> doInBackground(Void... params) {
                List<List<Publication2>> rows = new ArrayList<>();
                for (Service service : services) {
                    NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterMode.All);
                    filter.services = Collections.singletonList(service);
                    rows.add(ActivityProvider.app.getCatalogDatabase().getNewspapers(filter));
                }
                return rows;
            }

            @Override
            protected void onPostExecute(List<List<Publication2>> rows) {
                refreshing = false;
                serviceContainer.removeAllViews();
                for (int i = 0; i < rows.size(); i++) {
                    addServiceRow(services.get(i), rows.get(i));
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addServiceRow(Service service, List<Publication2> newspapers) {
        TextView title = new TextView(getContext());
        title.setText(service.getDisplayName());
        serviceContainer.addView(title);

        ListLayoutRecyclerView row = new ListLayoutRecyclerView(getContext(), null);
        row.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterMode.All);
        filter.services = Collections.singletonList(service);
        row.setAdapter(new LocalStoreNewspapersListAdapter(getContext(), row.getCurrentList(), layoutConfig, imageCache,
                filter, new ArrayList<>(newspapers), new LocalStoreNewspapersListAdapter.DisplayOptions(),
                LocalStoreAdapterItems.ViewModeType.GridHorizontal, storeView));
        serviceContainer.addView(row);
    }

    /** A service of the store that is no longer registered makes the hub stale. */
    @Override
    public boolean validateServices() {
        for (Service service : storeView.getServices()) {
            if (service != ServiceRegistry.getService(service.getId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void closeMenu() {
        if (storeView.filterPopup != null) {
            storeView.filterPopup.setShowPopup(false);
        }
    }

    /** The root page has no title of its own (the breadcrumb skips it). */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }
}
