/*
 * Holds the page slider's state (page groups, sections, spreads, the current page and an LRU cache
 * of page thumbnails) and runs the background thumbnail preload. The controller that views bind to
 * is this object cast to PageSliderView.PageSliderController, which is how requestThumbnails
 * notifies it and ThumbnailLoadTask receives it. preloadPages walks the issue's pages that the PDF
 * source has, evicts cached thumbnails of new pages, then maps the pages not yet loaded through
 * loadThumbnail on the computation pool and delivers results on a single-thread scheduler.
 * requestedPages, pendingPages and thumbnailCache are each guarded by their own monitor, since
 * loads run off the main thread.
 */
package com.evsanor.pressreader.android.pageslider;

import io.reactivex.schedulers.Schedulers;
import android.content.res.Resources;
import android.graphics.Bitmap;

import app.article.Page;

import cache.LruCache2;

import io.reactivex.disposables.CompositeDisposable;

import app.theme.ArticleTheme;

import app.di5.AppContainer;

import io.reactivex.Scheduler;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;

import app.library.LibraryItem;

import logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;

import io.reactivex.Observable;
import io.reactivex.Single;


import io.reactivex.internal.operators.single.SingleFromCallable;

import app.pageslider.events.PageSliderItem;
import app.pageslider.events.SectionItem;
import app.pageslider.events.ThumbnailLoadTask;

import app.ui2.TaskExecutor;
import app.callbacks4.TaskCallback;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public class PageSliderModel {
    public static final Scheduler scheduler;
    static {
        // Core and maximum size are both 1 with an unbounded deque, so work queues and runs one
        // task at a time in order; the keep-alive does not stop the core thread because core
        // timeout is not enabled.
        final ThreadFactory threadFactory = new TaskExecutor.NamedThreadFactory("PageSliderController");
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        scheduler = io.reactivex.schedulers.Schedulers.from(executor);
    }
    /**
     * Cache value: complete and placeholder drive the tint and logo in
     * PageSliderPageView.setImage, and an incomplete placeholder is evicted once the PDF source
     * has its page.
     */
    public static final class PageThumbnail {
        public Page page;
        public Bitmap bitmap;
        public boolean complete;
        public boolean placeholder;
    }
    /**
     * Height in pixels at which preload thumbnails are made; same dimension as
     * PageSliderPageView.DEFAULT_IMAGE_HEIGHT.
     */
    public final int pageImageHeight;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public HashMap<Integer, List<Page>> pageGroups;
    public ZipFile zipFile;
    public final LruCache2<Page, PageThumbnail> thumbnailCache;
    /**
     * Page indexes whose preload thumbnail finished in loadThumbnail; preloadPages neither evicts
     * nor queues them again.
     */
    public final HashSet<Integer> requestedPages;
    /**
     * Page indexes queued by preloadPages and not yet started by loadThumbnail.
     */
    public final HashSet<Integer> pendingPages;
    /**
     * Holds the running preload subscription; every preloadPages call clears it first.
     */
    public final CompositeDisposable loadSubscriptions;
    public boolean ready;
    public boolean released;
    public Page currentPage;
    public ArrayList sectionList;
    public ArrayList<SectionItem> sections;
    /** The slider's spreads, in page order. */
    public ArrayList<PageSliderItem> items = new ArrayList<>();
    /** Loads of the page groups and the preload renders, dropped on reload and on detach. */
    public final CompositeDisposable loadTasks = new CompositeDisposable();
    public final CompositeDisposable renderTasks = new CompositeDisposable();
    /** The PDF the thumbnails are drawn from, when the issue has one, and its pages. */
    public ArticleTheme pdfSource;
    public final HashSet<Integer> pdfPages = new HashSet<>();
    /** The PDF pages whose stored thumbnail has been made. */
    public final HashSet<Integer> loadedPages = new HashSet<>();
    public java.io.Closeable activeRequest;
    public LibraryItem libraryItem;

    public PageSliderModel() {
        Resources resources = AppContainer
                .getInstance().appContext
                .getResources();
        pageImageHeight = resources.getDimensionPixelOffset(R.dimen.slider_item_image_height);
        pageGroups = new HashMap<>();
        // Created with 20 as its size limit.
        thumbnailCache = new LruCache2<>(20);
        requestedPages = new HashSet<>();
        pendingPages = new HashSet<>();
        loadSubscriptions = new CompositeDisposable();
        sectionList = new ArrayList();
        sections = new ArrayList<>();
    }

    public final void preloadPages() {
        // Cleared before any early return, so a call after release or without a PDF source still drops
        // the previous preload run.
        loadSubscriptions.clear();

        try {
            if (released) {
                return;
            }
            LibraryItem libraryItem = this.libraryItem;
            if (libraryItem == null || libraryItem.articleIndex == null || pdfSource == null) {
                return;
            }
            // Page numbers are 1-based: pages 1 to getSize() are probed, and only those the PDF
            // source has and the article index resolves are kept.
            final int size = libraryItem.getSize();

            // Held for the whole scan so loadThumbnail cannot add to requestedPages between the
            // checks and the filter below.
            synchronized (requestedPages) {
                ArrayList<Page> pages = new ArrayList<>();
                for (int i = 1; i <= size; i++) {
                    if (pdfSource.hasPage(i)) {
                        Page page = this.libraryItem.articleIndex.getPage(i);
                        if (page != null) {
                            pages.add(page);
                        }
                    }
                }
                // Pages neither pending nor already loaded lose their cached thumbnail so they get reloaded.
                // Pages already pending are left alone.
                if (!pages.isEmpty()) {
                    synchronized (pendingPages) {
                        ArrayList missingThumbnails = new ArrayList();
                        for (Page page : pages) {
                            if (!pendingPages.contains(page.index) && !requestedPages.contains(page.index)) {
                                pendingPages.add(page.index);
                                missingThumbnails.add(page);
                            }
                        }
                        // Runs with both monitors held and takes thumbnailCache's in turn; only
                        // pages that had a cache entry reach the controller.
                        requestThumbnails(missingThumbnails);
                    }
                }
                // Re-entering a monitor already held is allowed in Java. Example: pages {1,2,3},
                // requested {2}, pending {3}: only 1 was evicted above, pendingPages became {1,3},
                // and this filter leaves {1,3} to load, so pages left pending by a cleared run are
                // loaded again.
                synchronized (requestedPages) {
                    // The index advances only when nothing is removed, since remove shifts the
                    // next element into slot i.
                    for (int i = 0; i < pages.size();) {
                        Page page = pages.get(i);
                        if (requestedPages.contains(page.index)) {
                            pages.remove(i);
                        } else {
                            i++;
                        }
                    }
                }
                if (!pages.isEmpty()) {
                    final TimeUnit unit = TimeUnit.SECONDS;
                    ObjectHelper.requireNonNull(unit, "unit is null");
                    ObjectHelper.requireNonNull(Schedulers.computation(), "scheduler is null");
                    // Results are discarded and errors logged; the observer is the disposable kept
                    // so the next call can stop this run.
                    final io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(
                            t -> {
                            },
                            error -> Logger.logError(error),
                            Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                    // Pages are emitted and mapped through loadThumbnail on the computation pool
                    // one after another within this stream, then handed to the single-thread
                    // scheduler.
                    new ObservableMap<>(
                            new ObservableSubscribeOn<>(Observable.fromIterable(pages), Schedulers.computation()),
                            this::loadThumbnail)
                            .observeOn(scheduler)
                            .subscribe(observer);
                    loadSubscriptions.add(observer);
                }
            }
        } catch (Throwable th) {
            // Failures during the scan are logged and not rethrown.
            Logger.logError(th);
        }
    }

    /**
     * Runs on a computation thread for each preloaded page. The page leaves pendingPages first, so
     * a preloadPages call during the load may queue it again. It is recorded in requestedPages
     * only after the fresh thumbnail is built, at pageImageHeight.
     */
    private PageThumbnail loadThumbnail(Page page) throws Exception {
        synchronized (pendingPages) {
            pendingPages.remove(page.index);
        }
        // the page's stored thumbnail is drawn from the PDF first; a placeholder the strip shows meanwhile is redrawn
        ((Single<?>) new TaskCallback(13, this).apply(page)).blockingGet();
        requestThumbnails(new ArrayList(Collections.singletonList(page)));
        final PageThumbnail pageThumbnail =
                new ThumbnailLoadTask((PageSliderView.PageSliderController) this, page, pageImageHeight).call();
        synchronized (requestedPages) {
            requestedPages.add(page.index);
        }
        return pageThumbnail;
    }

    /**
     * Lazily fills currentPage from the item's downloadMode, used as a page number for
     * articleIndex.getPage; stays null without an item or index.
     */
    public final Page resolveCurrentPage() {
        LibraryItem libraryItem = this.libraryItem;
        if (currentPage == null
                && libraryItem != null
                && libraryItem.articleIndex != null) {
            currentPage = libraryItem.articleIndex.getPage(libraryItem.downloadMode);
        }
        return currentPage;
    }


    /**
     * Example: group indexes [4,5,6] give {4,6}; [7] gives {7}; [6,4] gives {4,6} because min and
     * max reorder them. Null when the page is in no group.
     */
    public final int[] getSectionOffsets(Page page) {
        final List<Page> group = getPageGroup(page);
        if (group == null || group.isEmpty()) {
            return null;
        }

        int start = group.get(0).index;
        final int end;
        if (group.size() > 1) {
            end = group.get(group.size() - 1).index;
        } else {
            end = start;
        }

        final int first = Math.min(start, end);
        final int last = Math.max(start, end);

        return first == last ? new int[]{first} : new int[]{first, last};
    }

    /**
     * Linear scan using List.contains, so Page.equals decides membership; if a page is in several
     * groups, the first found in HashMap's unspecified order wins.
     */
    private List<Page> getPageGroup(Page page) {
        if (page == null || pageGroups == null) {
            return null;
        }

        for (List<Page> group : pageGroups.values()) {
            if (group.contains(page)) {
                return group;
            }
        }

        return null;
    }


    /**
     * Each section's pageNumbers is read as a range from its first to its last element, so it must
     * be non-empty; the first section whose range covers the index wins.
     */
    public final SectionItem findSectionItem(Page page) {
        if (page == null) {
            return null;
        }

        for (SectionItem item : sections) {
            final int index = page.index;
            final int[] range = item.pageNumbers;
            if (index >= range[0] && index <= range[range.length - 1]) {
                return item;
            }
        }
        return null;
    }

    /**
     * Collects every grouped page on an io thread, then on the main thread hands them to
     * requestThumbnails; errors go to RxJavaPlugins via ON_ERROR_MISSING, and the returned
     * observer lets the caller dispose the work.
     */
    public final ConsumerSingleObserver loadThumbnails() {
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<ArrayList>(this::requestThumbnails, Functions.ON_ERROR_MISSING);
        new SingleFromCallable<>(this::fetchImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observer;
    }

    // Drops the cached thumbnails of the given pages and lets the controller redraw the ones that were cached
    public final void requestThumbnails(ArrayList images) {
        // Empty input returns before touching the cache or the controller.
        if (images.isEmpty()) {
            return;
        }

        ArrayList requested = new ArrayList();
        synchronized (thumbnailCache) {
            for (Object image : images) {
                PageThumbnail thumbnail = thumbnailCache.remove((Page) image);
                if (thumbnail != null) {
                    requested.add((Page) image);
                }
            }
        }

        // The controller is notified outside the cache monitor, and only with pages that had a
        // cache entry.
        if (!requested.isEmpty()) {
            ((PageSliderView.PageSliderController) this).onImagesAvailable(requested);
        }
    }

    /**
     * A page that sits in more than one group appears more than once; a null pageGroups yields an
     * empty list.
     */
    private ArrayList fetchImages() {
        final ArrayList pages = new ArrayList();
        if (pageGroups != null) {
            for (List<Page> pageGroup : pageGroups.values()) {
                pages.addAll(pageGroup);
            }
        }
        return pages;
    }

    /** Requests the thumbnails of every page: the preload of the current issue. */
    public final void requestThumbnails() {
        preloadPages();
    }

    /** The spread that shows the page, or null. */
    public final PageSliderItem getPageItem(Page page) {
        // page must be non-null, since equals is called on it.
        for (PageSliderItem item : items) {
            if (page.equals(item.leftPage) || page.equals(item.rightPage)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null page clears the selection without touching the library item. Otherwise
     * resolveCurrentPage runs first so a lazily derived page counts as the old one. Example:
     * current index 3, select 3, and only currentPage is replaced; select 5, and
     * setDownloadMode(5) is also called. libraryItem must be set on this path.
     */
    public final void setCurrentPage(Page page) {
        if (page == null) {
            currentPage = null;
        } else {
            final Page oldPage = resolveCurrentPage();
            currentPage = page;
            if (oldPage != null && oldPage.index == page.index) {
                return;
            }
            libraryItem.setDownloadMode(page.index);
        }
    }

}
