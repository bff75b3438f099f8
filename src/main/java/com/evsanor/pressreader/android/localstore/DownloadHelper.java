package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.view.FormFieldHelper;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;

/**
 * What the store screen shares with its pages: its bars (toolbar, filter popup, navigation bar)
 * and how they slide with the lists, whether search shows, the services the catalog is listed
 * for, the reader's recent titles and where item clicks go.
 */
public class DownloadHelper {
    public NavigationBarLayout navigationBar;
    /**
     * Told of each page's scroll (the phone store slides its bars with it).
     */
    public FormFieldHelper.ScrollListener scrollListener;
    public LocalStoreToolBar toolBar;
    public LocalStoreFilterPopup filterPopup;
    public boolean showSearch = true;
    /**
     * Whether the pages may list from the catalog already stored.
     */
    public boolean useCache;
    public boolean filterPanelHidden;
    public boolean freeIconHidden;
    public List<Service> services;
    public LibraryCallback controller;
    private List<Publication2> recentNewspapers = Collections.emptyList();
    private final ToolbarScrollAnimator scrollAnimator = new ToolbarScrollAnimator();

    /**
     * The services the catalog is listed for; empty until they are known.
     */
    public List<Service> getServices() {
        return services != null ? services : Collections.<Service>emptyList();
    }

    /**
     * Names the set of services, so a change in it can be told: the sorted service ids.
     */
    public String getServicesKey() {
        List<Long> ids = new ArrayList<Long>();
        for (Service service : getServices()) {
            ids.add(service.getId());
        }
        Collections.sort(ids);
        StringBuilder key = new StringBuilder();
        for (Long id : ids) {
            if (key.length() > 0)
                key.append(',');
            key.append(id);
        }
        return key.toString();
    }

    public void setLibraryCallback(LibraryCallback libraryCallback) {
        this.controller = libraryCallback;
    }

    public void setCallback(LibraryCallback libraryCallback) {
        setLibraryCallback(libraryCallback);
    }

    /**
     * The reader's recent titles (cid and latest date).
     */
    public void setRecentNewspapers(List<Publication2> recentNewspapers) {
        this.recentNewspapers = recentNewspapers != null ? recentNewspapers : Collections.<Publication2>emptyList();
    }

    public void setNewspapers(List<Publication2> newspapers) {
        setRecentNewspapers(newspapers);
    }

    /**
     * Slides the store's bars with a page's scroll (see {@link ToolbarScrollAnimator}).
     */
    public void onScroll(boolean reset, int dy, int threshold, int maxTranslation, NavigationBarLayout navigationBar, View[] views) {
        scrollAnimator.onScroll(reset, dy, threshold, maxTranslation, navigationBar, views);
    }

    /** The library screen's name for {@link #onScroll}. */
    public void applyScroll(boolean reset, int dy, int threshold, int maxTranslation, NavigationBarLayout navigationBar, View[] views) {
        onScroll(reset, dy, threshold, maxTranslation, navigationBar, views);
    }

    /**
     * Whether the issue (cid and date) is in the library and being downloaded.
     */
    public boolean isQueued(String cid, Date date) {
        app.library.LibraryItem item = App.instance.getMyLibrary().findIssue(cid, date);
        return item != null && item.isDownloading();
    }

    /** Whether the issue (cid and date) belongs to this source: one of its titles (the recent titles given to it). */
    public boolean accepts(String cid, Date date) {
        for (Publication2 newspaper : recentNewspapers) {
            if (newspaper.cid != null && newspaper.cid.equals(cid)) {
                return true;
            }
        }
        return false;
    }

    /** Where the pages' picks go; the store screen sets it. */
    public Navigator navigator;

    /** Opens what the store's pages pick: a title's order screen, at the issue of the given date when there is one. */
    public static class Navigator {
        private final android.app.Activity activity;

        public Navigator(android.app.Activity activity) {
            this.activity = activity;
        }

        public void openIssue(com.evsanor.pressreader.android.core.catalog.NewspaperFilter filter, String cid, Date issueDate) {
            android.content.Intent intent = com.evsanor.pressreader.android.IntentFactory.createDownloadIntent();
            intent.putExtra("new_order_cid", cid);
            if (issueDate != null) {
                intent.putExtra("new_order_date", new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(issueDate));
            }
            activity.startActivity(intent);
        }

        public void openNewspaper(com.evsanor.pressreader.android.core.catalog.NewspaperFilter filter, Publication2 newspaper) {
            openIssue(filter, newspaper.cid, null);
        }
    }
}
