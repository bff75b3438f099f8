/*
 * A horizontal strip of page thumbnails grouped into items, plus a list of sections (a horizontal
 * row on tablets, a vertical column on phones), kept scrolled in proportion to each other.
 * loadPublication builds the model's page groups, items and sections from a LibraryItem and
 * installs both adapters; hasPages() gates many methods until then and again after detach. Each
 * list's scroll listener converts its offset into the other's through the ratio of page content to
 * section content, and scrollingView names the list that drives so the follower's scroll does not
 * echo back. On tablets updateSectionTitle floats the current section's name over the pages.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;

import app.article2.ActionClickListener;
import app.article2.ButtonClickHandler;
import app.article2.ClickHandler;
import app.article2.ToolsClickListener;

import app.callbacks6.ComponentCallbacksAdapter;

import app.cache.file.IoUtils;

import app.insets.ViewAction;

import app.library.LibraryItem;

import logging.Logger;

import app.navigation2.Navigator2;

import app.theme.ArticleTheme;

import app.pageslider.events.PageSliderAdapter;
import app.pageslider.events.PageSliderItem;
import app.pageslider.events.PageSliderPageTask;
import app.pageslider.events.PageSliderTouchRecorder;
import app.pageslider.events.PageSliderTouchTracker;
import app.pageslider.events.PageViewHolder;
import app.pageslider.events.SectionAdapter;
import app.pageslider.events.SectionItem;
import app.pageslider.events.SectionViewHolder;

import app.text.util.DeviceInfo;

import app.ui.dispatch.ActionRunnable;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.NewspaperViewListener;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.newspaperview.NavigationClickListener;

import ep.odyssey.PdfDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import cache.LruCache2;

/**
 * Built from XML; getLayout, getPagesHeight, createPageDecoration and createPageAdapter are called
 * from the constructor and loadPublication, so subclasses can change them.
 */
public class PageSliderView extends RelativeLayout {

    public static final int DEFAULT_INDEX = 0;
    
    public final RecyclerView pageList;
    public final RecyclerView sectionList;
    public final TextView sectionTitle;

    /**
     * Created while the view is constructed, so it posts to that thread's looper; it carries
     * delayed page scrolls and thumbnail refreshes, and onPause empties it.
     */
    public final Handler handler = new Handler();
    /**
     * 5 dp in pixels; updateSectionTitle uses it as the gap between the floating title and the
     * next section's page.
     */
    public final int pageSpacing;
    
    /**
     * The one model shared with both adapters; loadPublication refills it and onDetachedFromWindow
     * releases it.
     */
    public final PageSliderController controller = new PageSliderController(this);

    /** The page list's drag state: isTracking while the user drags it (tips wait meanwhile). */
    public final DragState seekBar = new DragState();

    /** Tracks a drag of the page list: from SCROLL_STATE_DRAGGING until the list is idle again. */
    public static final class DragState extends RecyclerView.OnScrollListener {
        public boolean isTracking;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isTracking = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isTracking = false;
            }
        }
    }

    /**
     * The list whose scrolling drives the other: pageList makes the sections follow, sectionList
     * makes the pages follow, and null makes neither follow.
     */
    public View scrollingView;
    /**
     * Weak, so a holder whose labels were dimmed is not kept alive; updateHighlight restores that
     * holder's labels before replacing it.
     */
    public WeakReference<PageViewHolder> highlightedHolder;

    /**
     * Set in onDetachedFromWindow; from then on setSliderVisible refuses to open the slider.
     */
    public volatile boolean detached;
    /**
     * When set, opening or closing the slider toggles the newspaper view's chrome; cleared on
     * detach.
     */
    public NewspaperViewListener newspaperListener;

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run first: every findViewById below depends on the inflated layout.
        LayoutInflater.from(context).inflate(getLayout(), this);
        setOnClickListener(new NavigationClickListener(1));

        ImageView backButton = findViewById(R.id.back);
        ImageView hideButton = findViewById(R.id.hide_page_slider);

        if (backButton != null) {
            // The back button is shown only in the tablet layout.
            backButton.setVisibility(isTabletLayout() ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new ActionClickListener(2, this));
        }

        if (hideButton != null) {
            hideButton.setOnClickListener(new ClickHandler(1, this));
        }

        setFocusable(true);
        pageSpacing = DeviceInfo.dpToPx(5);
        sectionTitle = findViewById(R.id.txtSection);

        // Tablets get a horizontal section row with previous/next buttons; phones get a vertical
        // column whose decoration pads its ends.
        if (isTabletLayout()) {
            View sectionViewParent = findViewById(R.id.sectionViewParent);
            if (sectionViewParent != null) {
                sectionViewParent.setVisibility(View.VISIBLE);
            }

            //section list
            sectionList = findViewById(R.id.sectionView);
            sectionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            findViewById(R.id.btnSectionPrev).setOnClickListener(new ButtonClickHandler(3, this));
            findViewById(R.id.btnSectionNext).setOnClickListener(new ToolsClickListener(2, this));
        } else {
            sectionList = findViewById(R.id.sectionViewPhone);
            sectionList.setVisibility(View.VISIBLE);
            sectionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            sectionList.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                    // The first item gets top padding of half the list height minus 44 dp and the
                    // last gets bottom padding of half the height, so both ends can reach the
                    // mid-height ruler that getSectionScroll measures against. Example: 800 px
                    // tall and 44 dp = 132 px gives 268 px on top and 400 px at the bottom.
                    outRect.set(0, position == 0 ? (int) (sectionList.getMeasuredHeight() / 2f - DeviceInfo.dpToPx(44)) : 0, 0, position == sectionList.getAdapter().getItemCount() - 1 ? (int) (sectionList.getMeasuredHeight() / 2f) : 0);
                }
            });
        }
        // The page container's height is fixed from getPagesHeight() before the page list is set
        // up.
        findViewById(R.id.pageViewParent).getLayoutParams().height = getPagesHeight();
        pageList = findViewById(R.id.pageView);
        pageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pageList.addItemDecoration(createPageDecoration());
        // Page scrolls go to syncSectionWithPages, which moves the sections only when the page
        // list drives but updates the title every time.
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncSectionWithPages();
            }
        });
        pageList.setOnTouchListener(new PageSliderTouchTracker(this));
        pageList.addOnScrollListener(seekBar);
        // Section scrolls move the pages (only when the section list drives) and rescale the
        // phone's visible section items.
        sectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollPagesToSection(PageSliderView.this);
                refreshSectionItems();
            }
        });
        sectionList.setOnTouchListener(new PageSliderTouchRecorder(this));
    }

    /**
     * Maps the section scroll onto the page strip: section offset times the content ratio gives a
     * page offset, then the first item whose end reaches that offset is placed with the remainder
     * as a negative offset.
     */
    public static void scrollPagesToSection(PageSliderView pageSliderView) {
        // Acts only when the section list drives, so a section scroll caused by
        // syncSectionWithPages does not push the pages back.
        if (pageSliderView.sectionList != pageSliderView.scrollingView) {
            return;
        }

        // exit if no pages
        if (!pageSliderView.hasPages()) {
            return;
        }

        RecyclerView recyclerView = pageSliderView.pageList;
        PageSliderAdapter adapter = (PageSliderAdapter) recyclerView.getAdapter();
        // calculate scroll offset for page list
        float ratio = (adapter.contentWidth - pageSliderView.getPagesWidth()) * 1f / pageSliderView.getSectionContentSize();
        // Example: page content 3000 px, strip width 1000 px and section content 500 px give ratio
        // 4; a section scroll of 100 px becomes 400 px of page scroll.
        int scroll = (int) (pageSliderView.getSectionScroll() * ratio);
        int offset = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PageSliderItem item = adapter.getItem(i);
            // End of item i in strip coordinates: the end of the previous item plus both page
            // widths, the shared item padding and the item's spacing.
            int contentSize = offset + (item.leftWidth + item.rightWidth + PageSliderItem.itemPadding) + item.spacing;
            if (contentSize >= Math.abs(scroll)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: if each item spans 320 px, item 0 ends at 320 (< 400) and item 1 ends
                // at 640, so item 1 is placed at 320 - 400 = -80, i.e. 80 px past its start. If no
                // item reaches the target, nothing scrolls.
                layoutManager.scrollToPositionWithOffset(i, offset - scroll);
                break;
            }
            offset = contentSize;
        }
        pageSliderView.post(new ViewAction(1, pageSliderView));
    }

    private Page getCurrentPage() {
        return controller.getSelectedPage();
    }

    //Get page list x
    private int getPageViewScrollX() {
        // Rebuilds the strip's absolute offset: the full width of every item before the first
        // visible one plus how far that one is cut off at the left, clamped to zero.
        if (!hasPages()) {
            return 0;
        }
        RecyclerView recyclerView = pageList;
        PageSliderAdapter adapter = (PageSliderAdapter) recyclerView.getAdapter();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int scrollX = 0;
        for (int i = 0; i < firstItem; i++) {
            PageSliderItem item = adapter.getItem(i);
            scrollX += (item.leftWidth + item.rightWidth + PageSliderItem.itemPadding) + item.spacing;
        }
        if (firstItem >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstItem);
            if (holder != null) {
                scrollX += Math.abs(holder.itemView.getLeft());
                // Item 0 also carries the leading margin from PageItemDecoration. Example with
                // spacing 10: at rest its left is 10, giving |10 - 10| = 0; left 4 gives 6; left
                // -20 gives 20 + 10 = 30.
                if (firstItem == 0) {                       
                    if (holder.itemView.getLeft() >= 0) {
                        scrollX = Math.abs(holder.itemView.getLeft() - adapter.getItem(0).spacing);
                    } else {
                        scrollX += adapter.getItem(0).spacing;
                    }
                }
            }
        }
        return Math.max(0, scrollX);
    }

    private int getPagesWidth() {
        int width = pageList.getWidth();
        // Before layout the width is 0 or less, so the display width is used instead.
        return width <= 0 ? DeviceInfo.getDisplaySize(getContext()).x : width;
    }

    /**
     * Scrollable length of the sections: for a horizontal row, the total size minus the visible
     * width; if that is 0 or less (all sections fit), the full total is returned. A vertical
     * column always returns the full total.
     */
    private int getSectionContentSize() {
        RecyclerView sectionsView = sectionList;
        SectionAdapter adapter = (SectionAdapter) sectionsView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionsView.getLayoutManager();
        int contentSize = adapter.totalSize;
        boolean horizontalSections = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontalSections) {
            contentSize -= sectionsView.getWidth();
        }
        return contentSize <= 0 ? adapter.totalSize : contentSize;
    }

    // Returns scroll offset for sections list
    private int getSectionScroll() {
        // Walks the sections in order, adding the full width of each position that is not laid out
        // or already passed and a partial amount for the section at the reference point, then
        // clamps to zero.
        if (!hasPages()) {
            return 0;
        }
        RecyclerView recyclerView = sectionList;
        SectionAdapter adapter = (SectionAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        
        float sectionY = 0f;
        // calculate visible top portion of section column
        float ruler = recyclerView.getMeasuredHeight() / 2f;
        // Only vertical overlap matters; the 20 dp column just gives both rectangles a positive
        // width so RectF.intersect can succeed.
        int columnWidth = DeviceInfo.dpToPx(20);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder != null) {
                boolean horizontalSections = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
                if (horizontalSections) {
                    // Row: a holder whose right edge is below 0 adds its full width and the walk
                    // goes on; otherwise it adds its full width if right is exactly 0, or else how
                    // far its left edge is cut off, and the walk stops.
                    sectionY += holder.itemView.getRight() <= 0 ? adapter.getSection(i).width : Math.abs(holder.itemView.getLeft());
                    if (holder.itemView.getRight() < 0) {
                        continue;
                    }
                    break;
                }
                // Column: the reference is the mid-height ruler; a laid-out section starting at or
                // below it ends the walk.
                if (holder.itemView.getTop() >= ruler) {
                    // we are under ruler, so no need to scroll sections
                    break;
                }
                RectF holderRect = new RectF(0, holder.itemView.getTop(), columnWidth, holder.itemView.getBottom());
                // A window one section width tall ending at the ruler; how the section overlaps it
                // decides how much of the section counts as scrolled.
                RectF rulerRect = new RectF(0, ruler - adapter.getSection(i).width, columnWidth, ruler);

                // When it returns true, RectF.intersect shrinks holderRect to the overlap; the top
                // comparison below gives the same answer as with the original rectangle.
                if (holderRect.intersect(rulerRect)) {
                    RectF intersection = new RectF(0, Math.max(holderRect.top, rulerRect.top), columnWidth, Math.min(holderRect.bottom, rulerRect.bottom));
                    // A section starting inside the window (or the last section) counts its
                    // overlap; otherwise the rest of its width counts. Example: width 100, ruler
                    // 400, window 300–400; a section at 250–350 overlaps 50 and starts above the
                    // window, so it adds 100 - 50 = 50.
                    float offset = (holderRect.top > rulerRect.top || i == adapter.getItemCount() - 1) ? intersection.height() : adapter.getSection(i).width - intersection.height();
                    sectionY += offset;
                } else {
                    sectionY += adapter.getSection(i).width;
                }
                // A section ending above the ruler lets the walk continue; the one reaching the
                // ruler ends it.
                if (holder.itemView.getBottom() < ruler) {
                    continue;
                }
                break;
            }
            // view for position is not initialized
            // make precise calculations later
            sectionY += adapter.getSection(i).width;
        }
        return Math.max(0, (int) sectionY);
    }

    /** Told of the page the user picks in the slider (the document reader follows it). */
    public interface PageListener {
        void onPageSelected(Page page);
    }

    /**
     * Told only of page taps in the strip; section taps do not reach it.
     */
    public PageListener listener;

    /** Whether the slider is open. */
    public static final class SliderState {
        public final boolean expanded;

        public SliderState(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * A fresh snapshot of controller.visible on each call.
     */
    public final SliderState getSliderState() {
        return new SliderState(controller.visible);
    }

    /** Shows the pages of the item (see loadPublication). */
    public final void setItem(LibraryItem item) {
        loadPublication(item);
    }

    /** Opens or closes the slider (see setSliderVisible). */
    public final void setOpen(boolean open) {
        setSliderVisible(open);
    }

    /**
     * The reader is paused: pending thumbnail renders and delayed page scrolls stop until it
     * resumes.
     */
    public final void onPause() {
        controller.renderTasks.clear();
        // Removing every callback also drops thumbnail refreshes posted by onImagesAvailable, not
        // only delayed page scrolls.
        handler.removeCallbacksAndMessages(null);
    }

    /** The reader is back: a shown slider redraws its pages, asking again for their thumbnails. */
    public final void onResume() {
        if (controller.visible) {
            refresh();
        }
    }

    /** Redraws the pages and sections, keeping the selection. */
    public final void refresh() {
        refreshAdapters(true, false);
    }

    public final void loadPublication(LibraryItem libraryItem) {
        // With no item or no article index, nothing is reset and the previous publication stays
        // shown.
        if (libraryItem == null || libraryItem.articleIndex == null) {
            return;
        }

        //reloading all data
        PageSliderModel model = controller;
        // Pending loads and renders of the previous item are dropped before the model points at
        // the new one.
        model.loadTasks.clear();
        model.renderTasks.clear();
        model.libraryItem = libraryItem;
        ArticleTheme previousPdfSource = model.pdfSource;
        model.pdfSource = null;
        // A PDF source is opened only when PDF rendering is supported and the item has a PDF;
        // otherwise pdfSource stays null and pdfPages stays empty.
        if (PdfDocument.isPDFSupported() && libraryItem.hasPdf()) {
            model.pdfSource = new ArticleTheme(libraryItem, false);
        }
        // The old source is released only after the new one has been created.
        if (previousPdfSource != null) {
            previousPdfSource.release();
        }

        // group pages by the section they belong to
        HashMap<Integer, List<Page>> sectionPages = new HashMap<>();
        // The released checks let a detach stop the grouping part-way; whatever groups were built
        // are still stored.
        if (!model.released) {
            List<Page> sectionStarts = model.libraryItem.articleIndex.getSection();
            ArrayList<Page> remainingPages = new ArrayList<>(model.libraryItem.articleIndex.getPages(true));
            // Pages are taken from the front in order: a section keeps taking pages while their
            // sectionName equals its start page's or the page is the start page itself; the first
            // page failing both is left for the next section. Pages left after the last section
            // stay ungrouped.
            for (int section = 0; section < sectionStarts.size() && !model.released; section++) {
                Page sectionStart = sectionStarts.get(section);
                sectionPages.put(section, new ArrayList<>());
                while (remainingPages.size() > 0 && !model.released) {
                    Page page = remainingPages.get(0);
                    String sectionName = page.sectionName;
                    if ((sectionName == null || sectionName.length() == 0 || !sectionStart.sectionName.equals(page.sectionName)) && page.index != sectionStart.index) {
                        break;
                    }
                    sectionPages.get(section).add(remainingPages.remove(0));
                }
            }
        }
        model.pageGroups = sectionPages;

        // pdfPages is locked around each access here; it receives the 1-based page numbers up to
        // getSize() that the PDF source has.
        synchronized (model.pdfPages) {
            model.pdfPages.clear();
        }
        if (model.pdfSource != null) {
            for (int pageNumber = 1; pageNumber <= model.libraryItem.getSize(); pageNumber++) {
                if (model.pdfSource.hasPage(pageNumber)) {
                    synchronized (model.pdfPages) {
                        model.pdfPages.add(pageNumber);
                    }
                }
            }
        }
        model.loadTasks.add(model.loadThumbnails());
        model.requestThumbnails();

        // build slider items, pairing pages into spreads
        model.items = new ArrayList<>();
        ArrayList<Page> allPages = (ArrayList<Page>) model.libraryItem.articleIndex.getPages(true);
        // Each item holds a page as leftPage and, except for page index 1, its getPreviousPage()
        // as rightPage; when a pair is made, the next list entry is skipped and gets no item of
        // its own.
        for (int p = 0; p < allPages.size(); p++) {
            Page page = allPages.get(p);
            Page pairCandidate = page.index != 1 ? page.getPreviousPage() : null;
            Page pairedPage = null;
            // The pair is dropped only for an updated item's page whose index equals the page
            // count and is even. Example: 12 pages, updated: page index 12 gets an item with no
            // rightPage.
            if (!model.libraryItem.isUpdated() || page.index != allPages.size() || page.index % 2 != 0) {
                pairedPage = pairCandidate;
            }
            PageSliderItem item = new PageSliderItem();
            item.leftPage = page;
            item.rightPage = pairedPage;
            model.items.add(item);
            if (pairedPage != null) {
                p++;
            }
        }

        // One SectionItem per section start page. Both adapters are installed only after items and
        // sections exist, and the section list then scrolls to the section whose start page index
        // equals downloadMode.
        model.sections = new ArrayList<>();
        for (Page sectionStart : model.libraryItem.articleIndex.getSection()) {
            model.sections.add(new SectionItem(sectionStart, model.getSectionOffsets(sectionStart)));
        }

        //section list reinit
        sectionList.setAdapter(new SectionListAdapter(Navigator2.HostLookup.findActivity(getContext())));

        //page slider reinit
        pageList.setAdapter(createPageAdapter());

        //scroll to current page
        sectionList.scrollToPosition(getCurrentPageIndex(libraryItem));
    }

    public RecyclerView.ItemDecoration createPageDecoration() {
        return new PageItemDecoration();
    }

    /**
     * A tap makes the page current, tells the listener, makes the pages drive and rebinds both
     * lists; the finally block schedules the scroll to the page even if the listener throws.
     */
    public PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(Navigator2.HostLookup.findActivity(getContext()), controller) {
            @Override
            public final void onPageSelected(PageSliderPageView view) {
                try {
                    controller.setCurrentPage(view.page);
                    if (listener != null) listener.onPageSelected(view.page);
                    scrollingView = PageSliderView.this.pageList;
                    refreshAdapters(false, false);
                } finally {
                    scheduleScrollToPage(view.page.index);
                }
            }
        };
    }

    /**
     * Position of the section whose start page index equals downloadMode, or -1 when no section
     * matches.
     */
    private int getCurrentPageIndex(LibraryItem libraryItem) {
        final int index = libraryItem.downloadMode;
        List<Page> pageIndices = libraryItem.articleIndex.getSection();
        for (int i = 0; i < pageIndices.size(); i++) {
            if (pageIndices.get(i).index == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * False before loadPublication installs adapters, after detach removes them, and when either
     * list is empty.
     */
    public final boolean hasPages() {
        SectionAdapter adapter1 = (SectionAdapter) sectionList.getAdapter();
        PageSliderAdapter adapter2 = (PageSliderAdapter) pageList.getAdapter();
        return adapter1 != null && adapter2 != null && adapter1.getItemCount() > 0 && adapter2.getItemCount() > 0;
    }

    public boolean isTabletLayout() {
        return DeviceInfo.isTablet();
    }

    /**
     * Each call posts its own task 200 ms ahead on the view's handler; onPause cancels any still
     * pending.
     */
    public final void scheduleScrollToPage(int targetPageIndex) {
        handler.postDelayed(new PageSliderPageTask(this, targetPageIndex), 200);
    }

    public PageSliderModel getPageSliderController() {
        return controller;
    }

    public int getLayout() {
        return R.layout.page_slider;
    }

    /**
     * Thumbnail height plus 50 dp; the constructor sizes the page container with it.
     */
    public int getPagesHeight() {
        return PageSliderPageView.getImageHeight() + DeviceInfo.dpToPx(50);
    }

    /**
     * Only when the pages drive: the page offset divided by the content ratio becomes the section
     * offset, applied at position 0 so it sets the whole list's offset. Example: page offset 400
     * with ratio 4 moves the sections by 100. The title is updated in every case.
     */
    public final void syncSectionWithPages() {
        if (scrollingView == pageList) {
            if (!hasPages()) {
                return;
            }

            PageSliderAdapter adapter = (PageSliderAdapter) pageList.getAdapter();
            // calculate scroll offset for section list
            float ratio = 1f * (adapter.contentWidth - getPagesWidth()) / getSectionContentSize();
            int scroll = (int) (getPageViewScrollX() / ratio);
            ((LinearLayoutManager)sectionList.getLayoutManager()).scrollToPositionWithOffset(0, -scroll);
        }
        updateSectionTitle();
    }

    /**
     * Phones only: each attached section holder recomputes its scale; children with no containing
     * item view are skipped.
     */
    public final void refreshSectionItems() {
        if (isTabletLayout()) {
            return;
        }
        for(int i = 0; i < sectionList.getChildCount(); i++) {
            final View view = sectionList.findContainingItemView(sectionList.getChildAt(i));
            SectionViewHolder holder = (SectionViewHolder) (view == null ? null : sectionList.getChildViewHolder(view));
            if (holder != null) {
                holder.updateScale();
            }
        }
    }

    /**
     * Makes the pages drive and pulls the section list back in line with them.
     */
    public void resetToPages() {
        scrollingView = pageList;
        syncSectionWithPages();
    }

    /**
     * Scrolls to one item past the completely visible range in the chosen direction; if no item is
     * completely visible, nothing moves.
     */
    public final void moveToAdjacentSection(boolean moveLeft) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) sectionList.getLayoutManager();
        int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstItem != -1 && lastItem != -1) {
            if (moveLeft) {
                layoutManager.scrollToPosition(firstItem - 1);
            } else {
                layoutManager.scrollToPosition(lastItem + 1);
            }
        }
    }

    /**
     * Tablets only. Picks the page at the strip's leading edge, writes its section into
     * sectionTitle, and moves the title with translationX so it follows that page but stops short
     * of the next section's page.
     */
    public final void updateSectionTitle() {
        if (!isTabletLayout()) {
            return;
        }

        // Clears the old highlight first, so each early return below leaves none.
        updateHighlight(null, null);
        SectionAdapter sectionAdapter = (SectionAdapter) sectionList.getAdapter();
        PageSliderAdapter pageSliderAdapter = (PageSliderAdapter) pageList.getAdapter();
        if (sectionAdapter == null || pageSliderAdapter == null) {
            return;
        }
        LinearLayoutManager pageLayoutManager = (LinearLayoutManager) pageList.getLayoutManager();
        PageSliderModel model = controller;

        int scrollThreshold = DeviceInfo.dpToPx(15);
        // For updated items the reference item is the last visible one, otherwise the first.
        int firstItem = model.libraryItem.isUpdated() ? pageLayoutManager.findLastVisibleItemPosition() : pageLayoutManager.findFirstVisibleItemPosition();
        if (firstItem == -1) {
            return;
        }
        PageViewHolder holder = (PageViewHolder) pageList.findViewHolderForAdapterPosition(firstItem);
        if (holder == null) {
            return;
        }
        // fill section title for current page
        PageSliderItem item = pageSliderAdapter.getItem(firstItem);
        final LibraryItem publication = model.libraryItem;
        // Non-updated: the left page unless the item has a right page and has moved left by more
        // than leftWidth plus the threshold (example: leftWidth 300, threshold 45 px, item left
        // -350 < -345, so the right page). Updated: the right page unless it exists and the item's
        // right edge lies past the list width plus that page's image width plus the threshold.
        PageSliderPageView visibleView = publication.isUpdated() ? (holder.pageRightView.page != null && holder.itemView.getRight() > pageList.getMeasuredWidth() + holder.pageRightView.getImageWidth() + scrollThreshold) ? holder.pageLeftView : holder.pageRightView : (holder.pageRightView.page == null || holder.itemView.getLeft() >= -(item.leftWidth + scrollThreshold)) ? holder.pageLeftView : holder.pageRightView;
        Page selectedPage = visibleView.page;
        updateHighlight(holder, selectedPage);
        //update title if needed
        if (!sectionTitle.getText().equals(selectedPage.sectionName)) {
            // The text changes only when the section differs; the max width then becomes the room
            // that section takes in the item found through getPageItem: both widths when its two
            // pages share a section, else the matching page's width.
            PageViewHolder.setSectionText(selectedPage, sectionTitle);

            int index = pageSliderAdapter.indexOf(model.getPageItem(selectedPage).rightPage);
            if (index != -1) {
                // calculate item under current page and set the correct width for the title
                item = pageSliderAdapter.getItem(index);
                if (item.leftPage != null && item.rightPage != null && item.leftPage.sectionName.equals(item.rightPage.sectionName)) {
                    sectionTitle.setMaxWidth(item.leftWidth + item.rightWidth);
                } else if (item.leftPage != null && item.leftPage.sectionName.equals(selectedPage.sectionName)) {
                    sectionTitle.setMaxWidth(item.leftWidth);
                } else if (item.rightPage != null && item.rightPage.sectionName.equals(selectedPage.sectionName)) {
                    sectionTitle.setMaxWidth(item.rightWidth);
                }
            }
            // Measured unconstrained so the offset math below uses the new width.
            sectionTitle.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        //to know where to put section title according to scroll
        int width = getPagesWidth();
        // Non-updated: the visible page's left edge plus the threshold, clamped to 0, or 0 when
        // the next page shares the section. Updated: the item's right edge minus title width and
        // threshold, capped to keep the title inside the strip, or flush right when the previous
        // page shares the section.
        int dx;
        if (publication.isUpdated()) {
            dx = holder.itemView.getRight() - sectionTitle.getMeasuredWidth() - scrollThreshold;
            dx = Math.min(width - sectionTitle.getMeasuredWidth(), dx);
            if (selectedPage.getPreviousPage() != null && selectedPage.getPreviousPage().sectionName.equals(selectedPage.sectionName))
                dx = width - sectionTitle.getMeasuredWidth();
        } else {
            dx = holder.itemView.getLeft() + scrollThreshold;
            dx = dx + visibleView.getLeft();
            dx = Math.max(0, ((selectedPage.getNextPage() != null && selectedPage.getNextPage().sectionName.equals(selectedPage.sectionName)) ? 0 : dx));
        }
        // The neighbour page in the reading direction; if it sits in the current item and both its
        // pages share a section, the page beyond it is used.
        Page edgePage = publication.isUpdated() ? selectedPage.getNextPage() : selectedPage.getPreviousPage();

        if (edgePage != null
                && holder.item.leftPage != null
                && holder.item.rightPage != null
                && holder.item.leftPage.sectionName.equals(holder.item.rightPage.sectionName)
                && (holder.item.leftPage == edgePage || holder.item.rightPage == edgePage)) {

            edgePage = publication.isUpdated() ? edgePage.getNextPage() : edgePage.getPreviousPage();
        }
        // When that neighbour starts another section and is laid out, the title is pushed to end
        // pageSpacing before it. Example (non-updated): neighbour edge plus threshold at 200,
        // title 250 wide, spacing 15: 265 > 200, so dx = -65 and the title slides partly
        // off-screen.
        if (edgePage != null && !edgePage.sectionName.equals(selectedPage.sectionName)) {
            int i = pageSliderAdapter.indexOf(edgePage);
            if (i != -1) {
                PageViewHolder edgeHolder = (PageViewHolder) pageList.findViewHolderForAdapterPosition(i);
                if (edgeHolder != null) {
                    if (publication.isUpdated()) {
                        int left = edgeHolder.itemView.getRight() - scrollThreshold;

                        if (edgePage.equals(edgeHolder.pageLeftView.page) && edgeHolder.pageRightView.page != null) {
                            left -= edgeHolder.pageRightView.getWidth();
                        }
                        left += pageSpacing;
                        if (left > pageList.getMeasuredWidth() - sectionTitle.getMeasuredWidth()) {
                            dx = left;
                        }
                    } else {
                        int left = edgeHolder.itemView.getLeft() + scrollThreshold;
                        if (edgePage.equals(edgeHolder.pageRightView.page)) {
                            left += edgeHolder.pageRightView.getLeft();
                        }
                        int w = sectionTitle.getMeasuredWidth() + pageSpacing;
                        if (w > left) {
                            dx = left - w;
                        }
                    }
                }
            }
        }
        sectionTitle.setTranslationX(dx);
        // A section name equal to the page number is cleared after the title has been positioned.
        if (String.valueOf(selectedPage.index).equals(selectedPage.sectionName)) {
            sectionTitle.setText("");
        }
    }

    /**
     * Restores full alpha on the old holder's three labels; for a new holder, hides its double
     * label and whichever single label belongs to the given page, and a null page hides neither
     * single label.
     */
    public final void updateHighlight(PageViewHolder holder, Page page) {
        if (highlightedHolder != null) {
            PageViewHolder oldHolder = highlightedHolder.get();
            if (oldHolder != null) {
                oldHolder.txtSection.setAlpha(1f);
                oldHolder.txtSectionRight.setAlpha(1f);
                oldHolder.txtSectionDouble.setAlpha(1f);
            }
            this.highlightedHolder = null;
        }

        if (holder != null) {
            this.highlightedHolder = new WeakReference<>(holder);
            holder.txtSectionDouble.setAlpha(0f);
            View view = holder.txtSection;
            if (page != null && page.equals(holder.item.leftPage)) {
                view.setAlpha(0f);
            } else {
                view.setAlpha(1f);
            }
            view = holder.txtSectionRight;
            if (page != null && page.equals(holder.item.rightPage)) {
                view.setAlpha(0f);
            } else {
                view.setAlpha(1f);
            }
        }
    }

    public final void setSliderVisible(boolean toShow) {
        // No pages, opening without a current page, detached, or no item loaded: visible is forced
        // false and the method returns without touching chrome or view visibility.
        if (!hasPages() || (toShow && getCurrentPage() == null) || detached || controller.libraryItem == null) {
            controller.visible = false;
            controller.renderTasks.clear();
            if (controller.visible) {
                controller.requestThumbnails();
            }
            return;
        }
        controller.visible = toShow;
        // Pending renders are dropped on each change; thumbnails are requested again only when
        // opening.
        controller.renderTasks.clear();
        if (controller.visible) {
            controller.requestThumbnails();
        }

        if (newspaperListener != null) {
            NewspaperViewListener newspaperView = newspaperListener;
            NewspaperView view = newspaperView.view;
            // Opening marks the chrome hidden, closing calls showChrome, and the toolbar state is
            // refreshed either way.
            if (toShow) {
                view.chromeVisible = false;
            } else
                view.showChrome();
            view.updateToolbarState();
        }
        // showSlider runs before the view is made visible.
        if (toShow) {
            showSlider();
        }
        setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinds both lists; with autoscroll, and if the current page's item is in the strip but not
     * completely visible, scrolls so that item's left page ends at the strip's center.
     */
    public final void refreshAdapters(boolean keepSelection, boolean autoscroll) {
        if (!hasPages()) {
            return;
        }
        SectionAdapter sectionsAdapter = (SectionAdapter) sectionList.getAdapter();
        PageSliderAdapter pageAdapter1 = (PageSliderAdapter) pageList.getAdapter();

        sectionsAdapter.notifyDataSetChanged();
        pageAdapter1.notifyDataSetChanged();

        int focusedPageIndex;
        LinearLayoutManager pageListLayoutManager;
        if (autoscroll && (focusedPageIndex = pageAdapter1.indexOf(getCurrentPage())) != RecyclerView.NO_POSITION) {
            PageSliderItem item = pageAdapter1.getItem(focusedPageIndex);
            pageListLayoutManager = (LinearLayoutManager) pageList.getLayoutManager();
            int from = pageListLayoutManager.findFirstCompletelyVisibleItemPosition();
            int to = pageListLayoutManager.findLastCompletelyVisibleItemPosition();
            if (focusedPageIndex < from || focusedPageIndex > to) {
                //go to position so that current page would be in a center
                int pos = (int) (getPagesWidth() / 2f) - item.leftWidth;
                // Example: width 1080, leftWidth 300 gives offset 240, so the left page spans
                // 240–540 and meets the right page at the center. keepSelection leaves no list
                // driving so neither follows the jump; otherwise the sections follow the pages.
                if (keepSelection) {
                    scrollingView = null;
                } else {
                    scrollingView = pageList;
                }
                ((LinearLayoutManager) pageList.getLayoutManager()).scrollToPositionWithOffset(focusedPageIndex, pos);
                post(new ViewAction(1, this));
            }
        }
    }

    /**
     * Remeasures sections, makes the pages drive, clears pendingSection, then positions the title,
     * centers the current page and, 100 ms later, rescales the phone's section items.
     */
    public final void showSlider() {
        SectionAdapter sectionAdapter = (SectionAdapter) sectionList.getAdapter();
        if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            sectionAdapter.measureSections();
        }
        scrollingView = pageList;
        controller.pendingSection = null;
        updateSectionTitle();
        refreshAdapters(false, true);
        postDelayed(this::refreshSectionItems, 100);
        post(new ActionRunnable(3, this));
    }

    @Override
    public final void onAttachedToWindow() {
        // The callbacks are registered only while attached and unregistered on detach.
        getContext().registerComponentCallbacks(componentCallbacks);
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        getContext().unregisterComponentCallbacks(componentCallbacks);
        // Detach is final: the model is marked released (the grouping loop in loadPublication
        // checks this), queues are cleared, the active request is closed, the PDF source is
        // released and both adapters are removed, so hasPages turns false.
        PageSliderModel model = controller;
        model.released = true;
        model.renderTasks.clear();
        model.loadTasks.clear();
        IoUtils.close(model.activeRequest);
        model.activeRequest = null;
        ArticleTheme pdfSource = model.pdfSource;
        if (pdfSource != null) {
            pdfSource.release();
        }
        model.pdfSource = null;
        scrollingView = null;
        sectionList.setAdapter(null);
        pageList.setAdapter(null);
        highlightedHolder = null;
        detached = true;
        newspaperListener = null;
        super.onDetachedFromWindow();
    }

    public final ComponentCallbacksAdapter componentCallbacks = new ComponentCallbacksAdapter() {
        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            // Only for an open slider with pages: sections are remeasured and rebound, and the
            // lists are resynced 200 ms later.
            if (hasPages() && controller.visible) {
                SectionAdapter sectionAdapter = (SectionAdapter) sectionList.getAdapter();
                sectionAdapter.measureSections();
                sectionAdapter.notifyDataSetChanged();
                postDelayed(PageSliderView.this::syncSectionWithPages, 200);
            }
        }

        @Override
        public final void onTrimMemory(int level) {
            PageSliderModel model = controller;
            // Trims the thumbnail cache under its own lock; a failing trim is logged, not thrown.
            synchronized (model.thumbnailCache) {
                LruCache2<Page, PageSliderModel.PageThumbnail> thumbnailCache = model.thumbnailCache;
                if (thumbnailCache != null) {
                    try {
                        thumbnailCache.trimToSize(-1);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
    };

    /**
     * The model of this slider: its page current page, sections and spreads, and the thumbnail pipeline, whose
     * refreshed pages it hands back to the slider's page list on the view's handler.
     */
    public static final class PageSliderController extends PageSliderModel {
        /**
         * The view whose handler carries image refreshes back to the page list.
         */
        public final PageSliderView owner;
        /** Whether the slider shows; thumbnails are requested only while it does. */
        public boolean visible;
        /** The section the slider is scrolling to, if any. */
        public SectionItem pendingSection;

        public PageSliderController(PageSliderView owner) {
            this.owner = owner;
        }

        /**
         * Both page getters return the same resolved current page.
         */
        public Page getSelectedPage() {
            return resolveCurrentPage();
        }

        public Page getCurrentPage() {
            return resolveCurrentPage();
        }

        public SectionItem findSection(Page page) {
            return findSectionItem(page);
        }

        /** Redraws the given pages (an ArrayList of Page) in the page list. */
        public void onImagesAvailable(ArrayList pages) {
            // Posted to the owner's handler so the redraw runs on that handler's thread; onPause
            // drops such posts.
            owner.handler.post(new app.background.DispatchTask(1, this, pages));
        }
    }

    /**
     * The section list's adapter: a tapped section selects its first page, and the page strip scrolls to it.
     */
    public class SectionListAdapter extends SectionAdapter {
        public SectionListAdapter(android.app.Activity activity) {
            super(activity, controller);
        }

        /**
         * Same flow as a page tap: the section's start page becomes current, the pages drive, both
         * lists rebind and the finally block schedules the scroll to it; the page listener is not
         * told.
         */
        public final void onSectionSelected(SectionItem section) {
            try {
                controller.setCurrentPage(section.page);
                scrollingView = pageList;
                refreshAdapters(false, false);
            } finally {
                scheduleScrollToPage(section.page.index);
            }
        }
    }
}
