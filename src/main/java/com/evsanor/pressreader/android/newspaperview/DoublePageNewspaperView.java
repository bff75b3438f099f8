/*
 * Renders an issue as two-page spreads using three PageSpread objects: currentBox is on screen,
 * and nextBox and prevBox are its neighbours. setCurrentPage snaps the requested page to the start
 * of its spread and binds currentBox, choosing the slot order from the reading direction. It then
 * binds the neighbours through setPageTurning and setPageTurningBack. While the user drags,
 * canScroll rotates the three references once offsetX passes a threshold, rebinds the neighbour
 * that was left empty, and clamps offsetX at the ends of the issue. onDraw and the tap handlers
 * share the inherited offsetX, offsetY, zoom, fitWidth and currentPage, so taps are mapped back
 * into page coordinates using the same geometry that drew the spread.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import app.article.Article;
import app.article.Page;
import app.article.PageNavigator;
import app.di5.AppContainer;
import readingmap.ReadingMap.RenderViewReadingMapData;
import app.navigation2.Navigator2;
import app.text.util.DeviceInfo;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;

import java.lang.ref.WeakReference;

public class DoublePageNewspaperView extends BaseRenderView {
    /**
     * Sum of the page gap and the navigation panel width. A lone page at an end of the issue is
     * placed this far from the view edge, and scrolling is clamped to this position.
     */
    public static final float EDGE_MARGIN = PAGE_GAP + NewspaperView.getNavigationPanelWidth();
    /**
     * Five density-independent pixels, converted to pixels. It is the tolerance band around the
     * spread edges when deciding whether a tap hit the pages.
     */
    public static final float SNAP_THRESHOLD = DeviceInfo.density * 5;
    /**
     * Currently visible sheet of paper
     */
    public PageSpread currentBox;
    /**
     * Next sheet of paper
     */
    public PageSpread nextBox;
    /**
     * Previous sheet of paper
     */
    public PageSpread prevBox;
    /**
     * Drawn over the fold between the two pages in PDF mode; the constructor lowers its alpha to
     * 180.
     */
    public final Drawable shadowDrawable = getResources().getDrawable(R.drawable.spread_shadow);

    /**
     * The spreads are not created here; onDraw returns early while currentBox is still null.
     * onScaleSettled installs the gesture detectors and the touch listener.
     */
    public DoublePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowDrawable.setAlpha(180);
        onScaleSettled();
    }

    @Override
    public final void onZoomEnd() {
        // Replaces all three spreads with empty ones, so nothing shows until pages are bound
        // again.
        this.currentBox = new PageSpread();
        this.nextBox = new PageSpread();
        this.prevBox = new PageSpread();
    }

    /**
     * Fills nextBox from pages reached through getPreviousPage, starting at currentPage. When
     * there is no such page, or currentPage is the last page, nextBox is left empty.
     */
    @Override
    public final void setPageTurning(boolean justInitialized) {
        // After canScroll moves nextBox into currentBox, both fields point at the same object. A
        // fresh spread is needed here, or bindPages would overwrite the spread that is now on
        // screen.
        if (this.nextBox == this.currentBox) {
            this.nextBox = new PageSpread();
        }
        if (currentPage != null && currentPage.getPreviousPage() != null && !currentPage.isLastPage()) {
            if (rightToLeft) {
                // Right-to-left with current index 2: the previous page stands alone in the first
                // slot.
                if (currentPage.index == 2) {
                    PageSpread.bindPages(nextBox, currentPage.getPreviousPage(), null, justInitialized);
                    return;
                }
                PageSpread.bindPages(nextBox, currentPage.getPreviousPage(),
                        currentPage.getPreviousPage().getPreviousPage(), justInitialized);
                return;
            }
            // Left-to-right from a single page that is not a PageNavigator: the next spread is the
            // previous page followed by the page before it.
            if (currentPage.isSinglePage() && !(currentPage instanceof PageNavigator)) {
                PageSpread.bindPages(nextBox, currentPage.getPreviousPage(),
                        currentPage.getPreviousPage().getPreviousPage(), justInitialized);
                return;
            }
            // Otherwise step back two pages. If that page has no predecessor, the second slot
            // takes getPageNPlus1(). If the step finds nothing, nextBox keeps its earlier binding.
            Page firstPage = currentPage.getPreviousPage().getPreviousPage();
            if (firstPage != null) {
                Page secondPage = firstPage.getPreviousPage() == null ? getPageNPlus1() : firstPage.getPreviousPage();
                PageSpread.bindPages(nextBox, firstPage, secondPage, justInitialized);
            }
            return;
        }
        // An empty spread has width 0, which makes canScroll and onDraw skip it.
        this.nextBox = new PageSpread();
    }

    /**
     * Mirror of setPageTurning: fills prevBox from pages reached through getNextPage. It does
     * nothing useful when currentPage is a single page, and in right-to-left mode it also needs
     * two pages after the current one.
     */
    @Override
    public final void setPageTurningBack(boolean justInitialized) {
        if (this.prevBox == this.currentBox) {
            this.prevBox = new PageSpread();
        }
        if (currentPage != null && !currentPage.isSinglePage()
                && (!rightToLeft || currentPage.getNextPage().getNextPage() != null)) {
            if (rightToLeft) {
                // Right-to-left on the last page: two pages ahead goes in the first slot and one
                // ahead in the second. Otherwise the spread is three ahead and two ahead.
                if (currentPage.isLastPage()) {
                    PageSpread.bindPages(prevBox, currentPage.getNextPage().getNextPage(), currentPage.getNextPage(),
                            justInitialized);
                    return;
                }
                PageSpread.bindPages(prevBox, currentPage.getNextPage().getNextPage().getNextPage(),
                        currentPage.getNextPage().getNextPage(), justInitialized);
                return;
            }
            // Left-to-right from index 2: getPage0() is paired with the next page.
            if (currentPage.index == 2) {
                PageSpread.bindPages(prevBox, getPage0(), currentPage.getNextPage(), justInitialized);
                return;
            }
            PageSpread.bindPages(prevBox, currentPage.getNextPage().getNextPage(), currentPage.getNextPage(),
                    justInitialized);
            return;
        }
        this.prevBox = new PageSpread();
    }

    @Override
    public final boolean isDoublePage() {
        return false;
    }

    /** Spreads show two pages side by side. */
    @Override
    public boolean isSinglePage() {
        return false;
    }

    /**
     * Both slots of the visible spread are cleared before the base reset. The null check covers
     * calls made before onZoomEnd has created the spreads.
     */
    @Override
    public final void resetRender() {
        if (this.currentBox != null) {
            this.currentBox.firstSlot.clear();
            this.currentBox.secondSlot.clear();
        }
        super.resetRender();
    }

    /**
     * Stores the mode under a per-issue key built from the issue cid, which isFitWidthEnabled
     * reads back. It requires currentPage to be non-null.
     */
    @Override
    public final void onFitWidthChanged(boolean isFitWidth) {
        AppContainer.getInstance()
                .getUserSettings()
                .preferences
                .edit()
                .putBoolean("Newspaperview_fitwidth_" + currentPage.issue.issue.getCid(), isFitWidth)
                .apply();
    }

    /**
     * Returns true only when it has swapped to a neighbour spread. Otherwise it may clamp offsetX
     * at the ends of the issue and returns false.
     */
    @Override
    public final boolean canScroll() {

        // No swapping while a pinch zoom is in progress.
        if (scaling) {
            return false;
        }

        PageSpread box;
        // Dragging right onto a bound prevBox. The swap happens once offsetX reaches the current
        // centre offset plus half the previous spread's width at its own scale. Example: view
        // 1000, current spread 800 (centre offset 100), previous spread 600 (half is 300): swap at
        // offsetX ≥ 400.
        if (offsetX > 0 && velocityX > 0 && this.prevBox.getSpreadWidth() > 0) {
            int halfWidth = this.prevBox.getSpreadWidthAt(this.prevBox.getScale(this.fitWidth)) / 2;
            if (offsetX >= this.currentBox.getCenterOffset() + halfWidth) {
                box = this.prevBox;
                // Right-to-left prefers the second slot's page and left-to-right the first, each
                // falling back to the other slot when it is empty.
                Page articlePage =
                        rightToLeft ? box.secondSlot.pageData != null ? box.secondSlot.pageData : box.firstSlot.pageData :
                                box.firstSlot.pageData != null ? box.firstSlot.pageData : box.secondSlot.pageData;
                this.currentPage = articlePage;
                // Rotation order matters. The old nextBox is emptied, next←current, current←prev.
                // prevBox now aliases currentBox, so setPageTurningBack allocates a new spread for
                // it.
                this.nextBox.firstSlot.clear();
                this.nextBox.secondSlot.clear();
                this.nextBox = this.currentBox;
                this.currentBox = this.prevBox;
                this.setPageTurningBack(false);
                // Re-expresses offsetX against the new current spread by subtracting its width
                // plus PAGE_GAP, so the view does not jump on the swap.
                this.offsetX -= this.currentBox.getSpreadWidthAt(this.currentBox.getScale(fitWidth)) + PAGE_GAP;
                this.offsetY = 0;
                refreshLayout();
                return true;
            }
        }

        // Dragging left onto a bound nextBox. Example when not fit-on-screen: current width 800
        // and next centre offset 100 give a threshold of 300, so the swap happens once |offsetX| >
        // 300.
        if (offsetX < 0 && velocityX < 0 && this.nextBox.getSpreadWidth() > 0) {
            float distance = Math.abs(offsetX);
            int centerDifference;
            if (isFitOnScreen()) {
                centerDifference = this.currentBox.getSpreadWidth()
                        - this.nextBox.computeCenterOffset(this.nextBox.getScale(fitWidth)) * 2;
            } else {
                centerDifference = this.currentBox.getSpreadWidth() / 2 - this.nextBox.getCenterOffset();
            }
            if (distance > centerDifference) {
                box = this.nextBox;
                // Left-to-right takes the first slot's page without a fallback; right-to-left
                // prefers the second slot.
                Page articlePage = rightToLeft ? box.secondSlot.pageData != null ? box.secondSlot.pageData : box.firstSlot.pageData :
                        box.firstSlot.pageData;
                this.currentPage = articlePage;
                this.prevBox.firstSlot.clear();
                this.prevBox.secondSlot.clear();
                this.prevBox = this.currentBox;
                this.currentBox = this.nextBox;
                this.setPageTurning(false);
                // prevBox now holds the spread just left, so its width plus PAGE_GAP moves offsetX
                // back into the new spread's frame.
                this.offsetX += this.prevBox.getSpreadWidth() + PAGE_GAP;
                this.offsetY = 0;
                refreshLayout();
                return true;
            }
        }

        // No swap happened, so clamp at the issue ends. A right-only spread stops at 0 with a left
        // glow. A left-only page wider than the view stops with its right edge at the view edge: a
        // page 1500 wide in a view 1000 wide gives offsetX = -500.
        if (isFitOnScreen()) {
            if (currentBox.hasRightOnly()) {
                if (offsetX >= 0) {
                    startLeftGlow();
                    offsetX = 0;
                }
            }

            if (currentBox.hasLeftOnly()) {
                float width = currentBox.firstSlot.pageData.bounds.toScaledRectF(zoom).width();
                if (width > getViewWidth() && -offsetX + getViewWidth() > width) {
                    startRightGlow();
                    offsetX = getViewWidth() - width;
                    return false;
                }
            }
        } else if (this.currentBox.hasRightOnly() && offsetX - EDGE_MARGIN > 0) {
            // When not fit-on-screen, a right-only spread cannot move past EDGE_MARGIN.
            offsetX = EDGE_MARGIN;
            return false;
        } else if (this.currentBox.hasLeftOnly()) {
            // A left-only spread has a minimum offsetX. Left-to-right uses the centre offset.
            // Right-to-left uses the position that leaves EDGE_MARGIN on the right: view 1000,
            // spread 600 gives 400 − EDGE_MARGIN.
            float centerOffset = rightToLeft ? getViewWidth() - this.currentBox.getSpreadWidth() - EDGE_MARGIN :
                    this.currentBox.getCenterOffset();
            if (offsetX - centerOffset < 0) {
                offsetX = centerOffset;
            }
        }

        return false;
    }

    /**
     * Runs after canScroll swaps spreads. It re-reads fit-width, takes zoom from the new current
     * spread, rebuilds regions, registers refresh subscriptions, queues images, then redraws and
     * notifies listeners with currentPage. setCurrentPage ends with the same sequence.
     */
    public final void refreshLayout() {
        fitWidth = isFitWidthEnabled();
        zoom = currentBox.getScale(fitWidth);
        currentBox.firstSlot.buildRegions();
        currentBox.secondSlot.buildRegions();
        currentBox.unsubscribe();
        currentBox.clearSlots();
        postInvalidate();
        notifyRenderPageChanged(currentPage);
        if (getListener() instanceof NewspaperView.PageChangeListener) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(this.currentPage);
        }
    }

    /**
     * False when there is no current page or the per-issue key was never stored.
     */
    public final boolean isFitWidthEnabled() {
        if (currentPage != null) {
            return AppContainer.getInstance()
                    .getUserSettings()
                    .preferences
                    .getBoolean("Newspaperview_fitwidth_" + currentPage.issue.issue.getCid(), false);
        }
        return false;
    }

    @Override
    public PageZoomController getDisplayBox() {
        return currentBox;
    }

    /**
     * Describes the visible part of each bound page for the reading map. The values are ratios:
     * horizontal offset over page width, vertical offset over spread height, view size over page
     * size, zoom as a percentage of density, zoom over minScale, the share of view width the page
     * covers, and the page index.
     */
    @Override
    public RenderViewReadingMapData[] getRenderViewReadingMapData() {
        // Two entries when both slots are bound; otherwise a single entry keyed by
        // currentPage.index.
        if (this.currentBox.firstSlot.pageData != null && this.currentBox.secondSlot.pageData != null) {
            RenderViewReadingMapData[] data = new RenderViewReadingMapData[2];
            if (isFitOnScreen()) {
                // Visible part of each page of the spread
                float w1 = this.currentBox.firstSlot != null && this.currentBox.firstSlot.pageData != null
                        ? this.currentBox.firstSlot.pageData.bounds.toScaledRectF(zoom).width() : 0;
                float w2 = this.currentBox.getSiblingWidth();
                // Example: w1 = 600, offsetX = -200, view 1000. The first page starts at 200/600 ≈
                // 0.33, dt ≈ 0.67 and it covers 0.4 of the view. The second page gets 1000 − 600 +
                // 200 = 600, so secondVisible is 0.6.
                float dt = (offsetX + w1) / w1;
                float dw = getViewWidth() - w1;
                float x0 = offsetX;
                data[0] = new RenderViewReadingMapData(-x0 / w1, -offsetY / this.currentBox.getSpreadHeightNow(),
                        dt, getViewHeight() / (float) this.currentBox.getSpreadHeightNow(),
                        this.zoom * 100 / DeviceInfo.density, this.zoom / this.currentBox.minScale,
                        Math.min(1, Math.max(0, offsetX + w1) / getViewWidth()),
                        this.currentBox.firstSlot.pageData.index);
                float secondVisible = Math.min(1, Math.max(0, getViewWidth() - w1 - offsetX) / getViewWidth());
                data[1] = new RenderViewReadingMapData(Math.max(0, -(offsetX + w1) / w2),
                        -offsetY / this.currentBox.getSpreadHeightNow(), (dw - x0) / w2,
                        getViewHeight() / (float) this.currentBox.getSpreadHeightNow(),
                        this.zoom * 100 / DeviceInfo.density, this.zoom / this.currentBox.minScale, secondVisible,
                        this.currentBox.secondSlot.pageData.index);
                // Pages with no visible width become null entries, so the returned array of length
                // 2 may contain nulls.
                if (data[0].visibleFraction < 0.00001f) {
                    data[0] = null;
                }
                if (secondVisible < 0.00001f) {
                    data[1] = null;
                }
            } else {
                // Not fit-on-screen: each page is reported at full width with a fixed share of
                // 0.5.
                data[0] = new RenderViewReadingMapData(0, -offsetY / this.currentBox.getSpreadHeightNow(), 1,
                        getViewHeight() / (float) this.currentBox.getSpreadHeightNow(), this.zoom * 100 / DeviceInfo.density,
                        this.zoom / this.currentBox.minScale, 0.5f,
                        this.currentBox.firstSlot.pageData.index);
                data[1] = new RenderViewReadingMapData(0, -offsetY / this.currentBox.getSpreadHeightNow(), 1,
                        getViewHeight() / (float) this.currentBox.getSpreadHeightNow(), this.zoom * 100 / DeviceInfo.density,
                        this.zoom / this.currentBox.minScale, 0.5f,
                        this.currentBox.secondSlot.pageData.index);
            }

            return data;
        } else {
            // A single bound page is measured against the whole spread width.
            RenderViewReadingMapData[] data = new RenderViewReadingMapData[1];
            if (isFitOnScreen()) {
                data[0] = new RenderViewReadingMapData(-offsetX / (float) this.currentBox.getSpreadWidth(),
                        -offsetY / this.currentBox.getSpreadHeightNow(),
                        getViewWidth() / (float) this.currentBox.getSpreadWidth(),
                        getViewHeight() / (float) this.currentBox.getSpreadHeightNow(),
                        this.zoom * 100 / DeviceInfo.density, this.zoom / this.currentBox.minScale, 1,
                        this.currentPage.index);
            } else {
                data[0] = new RenderViewReadingMapData(0, -offsetY / this.currentBox.getSpreadHeightNow(), 1,
                        getViewHeight() / (float) this.currentBox.getSpreadHeightNow(), this.zoom * 100 / DeviceInfo.density,
                        this.zoom / this.currentBox.minScale, 1,
                        this.currentPage.index);
            }
            return data;
        }
    }

    @Override
    public PageZoomController getSiblingBoxNext() {
        return nextBox;
    }

    @Override
    public PageZoomController getSiblingBoxPrev() {
        return prevBox;
    }

    /**
     * Draws the current spread, then the highlight, then the bound siblings, then the base class
     * on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // Every frame parks all logo loaders off screen and untags them. drawPages places the ones
        // that are still needed again.
        for (View loader : getNewspaperRenderView().logoLoaders) {
            loader.setTranslationX(-500f);
            loader.setTag(null);
        }
        if (this.currentBox == null) {
            return;
        }
        Page firstPage = this.currentBox.firstSlot.pageData;
        Page secondPage = this.currentBox.secondSlot.pageData;
        // With an empty current spread nothing is drawn, including super.onDraw.
        if (firstPage != null || secondPage != null) {
            if (this.highlightArticle == null) {
                highlightCurrent = false;
            }

            // Vertical padding comes from whichever page is bound, preferring the first slot.
            Page firstOrSecond = firstPage == null ? secondPage : firstPage;
            float py = computeVerticalPadding(firstOrSecond, zoom);

            this.currentBox.drawPages(canvas, offsetX, offsetY + getPaddingTop() + py, zoom, true);

            // The highlight origin defaults to the current page at zoom. When the highlighted
            // article sits on the second slot's page, the origin moves past the first page, and
            // the scale becomes the one that draws that page at the current page's height.
            // Example: height 1000 at zoom 0.5 is 500 px, and a second page 800 high gets 0.625.
            if (!scaling && highlightCurrent) {
                float l = offsetX + (currentPage.bounds.left * zoom);
                float t = offsetY + getPaddingTop() + (currentPage.bounds.top * zoom);
                float z = zoom;

                if (this.currentBox.secondSlot != null) {
                    Page sPage = this.currentBox.secondSlot.pageData;
                    if (sPage != null) {
                        Article sArticle = highlightArticle;
                        if (sArticle != null) {
                            if (sArticle.sourceInfo.index == sPage.index) {
                                float scaleRatio = (currentPage.bounds.height * zoom) / sPage.bounds.height;
                                l = offsetX + currentPage.bounds.width * zoom + (sPage.bounds.left * scaleRatio);
                                t = offsetY + getPaddingTop() + (this.currentBox.secondSlot.pageData.bounds.top * zoom);
                                z = scaleRatio;
                            }
                        }
                    }
                }
                drawHighlights(canvas, l, t + py, z);
            }

            // A sibling is drawn only when bound (non-zero width), at its own fit scale and
            // without decorations, at positions taken from getSiblingNextX and getSiblingPrevX.
            if (this.nextBox.getSpreadWidth() > 0) {
                float padNext = getSiblingNextX();
                this.nextBox.drawPages(canvas, padNext, this.getPaddingTop() + computeVerticalPadding(
                        this.nextBox.firstSlot.pageData != null ? this.nextBox.firstSlot.pageData : this.nextBox.secondSlot.pageData,
                        this.nextBox.getScale(fitWidth)), this.nextBox.getScale(fitWidth), false);
            }

            if (this.prevBox.getSpreadWidth() > 0) {
                float px = getSiblingPrevX();
                this.prevBox.drawPages(canvas, px, this.getPaddingTop() + computeVerticalPadding(
                        this.prevBox.firstSlot.pageData != null ? this.prevBox.firstSlot.pageData : this.prevBox.secondSlot.pageData,
                        this.prevBox.getScale(fitWidth)), this.prevBox.getScale(fitWidth), false);
            }

            super.onDraw(canvas);
        }
    }

    /**
     * Snaps the page to the start of its spread, binds currentBox, sets the horizontal position,
     * binds the neighbours, then refreshes and notifies listeners.
     */
    @Override
    public void setCurrentPage(Page page, boolean justInitialized) {
        if (page == null) {
            return;
        }

        this.highlightArticle = null;
        // Clearing the lowest bit gives the even index (7→6, 6→6). An odd page that is not
        // standalone (right-to-left: not a spread; left-to-right: not single) is replaced by the
        // issue's list element at evenIndex − 1, so index 7 becomes element 5.
        int evenIndex = page.index >> 1 << 1;
        if (page.index != evenIndex) {
            if (rightToLeft) {
                if (!page.isSpread()) {
                    page = page.issue.getPages(false).get(evenIndex - 1);
                }
            } else {
                if (!page.isSinglePage()) {
                    page = page.issue.getPages(false).get(evenIndex - 1);
                }
            }
        }

        currentPage = page;

        // Slot order by case: right-to-left spread page is page then getPageNPlus1(); other
        // right-to-left is next page then page; left-to-right single is getPage0() then page;
        // otherwise page then previous page.
        if (page != null) {
            if (rightToLeft) {
                if (page.isSpread()) {
                    PageSpread.bindPages(currentBox, page, getPageNPlus1(), justInitialized);
                } else {
                    PageSpread.bindPages(currentBox, page.getNextPage(), page, justInitialized);
                }
            } else {
                if (page.isSinglePage()) {
                    PageSpread.bindPages(currentBox, getPage0(), page, justInitialized);
                } else {
                    PageSpread.bindPages(currentBox, page, page.getPreviousPage(), justInitialized);
                }
            }
        }

        fitWidth = isFitWidthEnabled();
        this.zoom = this.currentBox.getScale(this.fitWidth);

        // Centres the spread by default. At an issue edge (right-to-left last page, left-to-right
        // single page) it is pinned EDGE_MARGIN from the side: view 1000, spread 600,
        // right-to-left gives x = 400 − EDGE_MARGIN.
        float x = this.currentBox.getCenterOffset();

        if (rightToLeft ? currentPage.isLastPage() : currentPage.isSinglePage()) {
            x = (rightToLeft ? getViewWidth() - EDGE_MARGIN - currentBox.getSpreadWidth() : EDGE_MARGIN);
        }

        offsetX = x;
        offsetY = 0;

        // Neighbours are bound only when not fit-on-screen; otherwise nextBox and prevBox keep
        // what they held.
        if (!isFitOnScreen()) {
            this.setPageTurning(justInitialized);
            this.setPageTurningBack(justInitialized);
        }

        // Same refresh sequence as refreshLayout, except the listener receives the snapped page.
        currentBox.firstSlot.buildRegions();
        currentBox.secondSlot.buildRegions();
        currentBox.unsubscribe();
        currentBox.clearSlots();
        postInvalidate();
        notifyRenderPageChanged(currentPage);
        if (getListener() instanceof NewspaperView.PageChangeListener) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(page);
        }

    }

    @Override
    public final void onLongPressed(MotionEvent event) {
        // Ignored when there is no page, input is locked, the view is hidden or busy, the press is
        // outside the spread horizontally, or there is no listener.
        if (currentPage == null || !isInputUnlocked() || !isShown() || !isIdle()) return;
        float py = computeVerticalPadding(currentPage, zoom);
        if (!this.currentBox.isInPageRegion(event.getX())) return;
        if (getListener() == null) return;

        Page targetPage = this.currentBox.firstSlot.pageData == null ? currentPage : this.currentBox.firstSlot.pageData;

        // Spread-relative x. Past the first page it is shifted into the second page, and z is
        // scaled by the height ratio used to draw that page. Example: first page 1000 wide and
        // 1000 high at zoom 0.5 is 500 px; a tap at 700 is 200 into a second page 800 high, so z =
        // 0.625 and page x = 320.
        float x = event.getRawX() - offsetX;
        float z = zoom;
        float tipWidth = targetPage.bounds.width * z;
        Page secondPage = this.currentBox.secondSlot.pageData;
        if (secondPage != null && x > tipWidth) {
            x -= tipWidth;
            Page firstPage = this.currentBox.firstSlot.pageData;
            if (firstPage != null) {
                z *= (float) firstPage.bounds.height / secondPage.bounds.height;
            }
            targetPage = secondPage;
        }

        // y removes top padding, vertical offset and vertical padding before dividing by the same
        // z as x.
        onPageTap(event, targetPage, x / z, (event.getRawY() - getPaddingTop() - offsetY - py) / z);
    }

    /**
     * Builds the tap, double-tap and scale detectors and the touch listener. It is also called
     * from the constructor.
     */
    @Override
    public final void onScaleSettled() {
        gestures = new GestureDetector(getContext(), new BaseRenderView.GestureHandler());
        gestures.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                DoublePageNewspaperView view = DoublePageNewspaperView.this;
                float py = view.computeVerticalPadding(view.currentPage, view.zoom);
                // Double taps outside the spread or in the top padding are ignored, and running
                // animations are cleared first. Without a PDF a dialog is shown instead of
                // zooming.
                if (!view.currentBox.isInPageRegion(event.getX())) {
                    return false;
                }
                view.clearAnimation();
                if (event.getRawY() <= view.getPaddingTop()) {
                    return false;
                }
                if (!view.isPdfAvailable()) {
                    view.showNoZoomsDialog();
                    return false;
                }
                // Zooms around the raw tap point, with the vertical padding removed from y.
                return view.zoomTo(view.currentBox, view.fitWidth, null, event.getRawX(), event.getRawY() - py, null);
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                DoublePageNewspaperView view = DoublePageNewspaperView.this;
                Activity activity = Navigator2.HostLookup.INSTANCE.findActivity(view.getContext());
                if (activity != null && view.currentPage != null) {
                    // Left of the centre offset by more than SNAP_THRESHOLD turns back, except on
                    // a right-only spread. Any running animation is cancelled so the scroll starts
                    // from the current state.
                    float x = event.getX();
                    // Tap beside the spread turns the page
                    if (!view.currentBox.hasRightOnly() && x < view.currentBox.getCenterOffset() - SNAP_THRESHOLD) {
                        Animation animation = view.getAnimation();
                        if (animation != null && !animation.hasEnded()) {
                            animation.cancel();
                        }
                        view.scrollToPrev(0);
                        return false;
                    }
                    // Right of the spread's right edge plus SNAP_THRESHOLD turns forward. The left
                    // edge is EDGE_MARGIN for a right-only spread and the centre offset otherwise;
                    // left-only spreads never turn forward here.
                    if (!view.currentBox.hasLeftOnly() && x > view.currentBox.getSpreadWidth()
                            + (view.currentBox.hasRightOnly() ? EDGE_MARGIN : view.currentBox.getCenterOffset())
                            + SNAP_THRESHOLD) {
                        Animation animation = view.getAnimation();
                        if (animation != null && !animation.hasEnded()) {
                            animation.cancel();
                        }
                        view.scrollToNext(0);
                        return false;
                    }
                    // Starts from the first slot, falling back to the second when the first is
                    // empty.
                    PageOverlay slot = view.currentBox.firstSlot;
                    if (slot.pageData == null) {
                        slot = view.currentBox.secondSlot;
                    }
                    Page slotPage = slot.pageData;
                    if (slotPage != null && slotPage.bounds != null) {
                        float tapX = event.getRawX() - view.offsetX;
                        float z = view.zoom;
                        float firstWidth = slot.pageData.bounds.width * z;
                        PageOverlay second = view.currentBox.secondSlot;
                        Page secondPage = second.pageData;
                        boolean isCurrentSpread;
                        // Taps past the first page's width hit the second slot, with x made
                        // relative to it. When both pages are bound isCurrentSpread is always
                        // true; with one page it comes from the pageRect containment tests below.
                        if (secondPage != null && tapX > firstWidth) {
                            tapX -= firstWidth;
                            slot = second;
                            isCurrentSpread = true;
                        } else {
                            Page firstPage = view.currentBox.firstSlot.pageData;
                            if (firstPage == null || secondPage == null) {
                                RectF pageRect = (firstPage != null ? firstPage.bounds : secondPage.bounds).toScaledRectF(z);
                                boolean insideFirst = view.currentBox.firstSlot.pageData == null
                                        || pageRect.contains(tapX, pageRect.top);
                                isCurrentSpread = view.currentBox.secondSlot.pageData != null
                                        && !pageRect.contains(tapX - firstWidth + view.currentBox.getSpreadWidth(), pageRect.top)
                                        ? false : insideFirst;
                            } else {
                                isCurrentSpread = true;
                            }
                        }
                        Rect frame = new Rect();
                        // frame stays all zeros unless bit 0x400 of the decor view's system UI
                        // visibility is clear and the API level is below 35. Only in that case is
                        // the visible frame's top subtracted from rawY.
                        boolean edgeToEdge = Build.VERSION.SDK_INT >= 35;
                        if ((activity.getWindow().getDecorView().getSystemUiVisibility() & 0x400) == 0 && !edgeToEdge) {
                            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        }
                        // x is in screen pixels relative to the chosen slot, not divided by zoom
                        // as in onLongPressed.
                        return view.handleTap(slot, tapX,
                                event.getRawY() - frame.top - view.getPaddingTop() - view.offsetY
                                        - view.computeVerticalPadding(view.currentPage, view.zoom),
                                AppContainer.getInstance().getUserSettings().articleTapEnabled, isCurrentSpread);
                    }
                }
                return false;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        scaleGestures = new SafeScaleDetector(getContext(), new BaseRenderView.ScaleHandler());
        setOnTouchListener(new BaseRenderView.TouchHandler());
    }

    /**
     * A pair of page slots with scale limits. The HighResPage or LowResPage type of each slot is
     * fixed by isPdf when the spread is created.
     */
    public final class PageSpread implements PageZoomController {
        public float minScale, maxScale;

        public final PageOverlay firstSlot = isPdf ?
                new HighResPage() :
                new LowResPage();
        public final PageOverlay secondSlot = isPdf ?
                new HighResPage() :
                new LowResPage();

        private DoublePageNewspaperView outerView() {
            return DoublePageNewspaperView.this;
        }

        /**
         * minScale is the largest view-height/page-height ratio over the bound pages. Example:
         * view height 1200 with page heights 1500 and 1600 gives max(0.8, 0.75) = 0.8. When the
         * view has no size, minScale is 0 and maxScale is unchanged.
         */
        @Override
        public void updateScale() {
            this.minScale = 0;
            DoublePageNewspaperView view = this.outerView();
            float h = view.getViewHeight();
            float w = view.getViewWidth();

            if (h <= 0 || w <= 0) {
                return;
            }

            if (this.firstSlot.pageData != null) {
                this.minScale = Math.max(this.minScale, h / this.firstSlot.pageData.bounds.height);
            }
            if (this.secondSlot.pageData != null) {
                this.minScale = Math.max(this.minScale, h / this.secondSlot.pageData.bounds.height);
            }

            int bw = this.getSpreadWidthAt(1f);

            // Because && binds tighter than ||, the divisor doubles when the first slot is empty,
            // or when the second is empty in right-to-left mode. Example: spread width 2000 at
            // scale 1 and view 1000 give 0.5, or 0.25 when doubled.
            this.maxScale = w / (
                    this.firstSlot.pageData == null || this.secondSlot.pageData == null && view.rightToLeft
                            ? bw * 2 : bw
            );

            // minScale never exceeds maxScale, so fit-height mode is never wider than fit-width
            // mode.
            if (this.minScale > this.maxScale) {
                this.minScale = this.maxScale;
            }
        }

        @Override
        public float getMaxScale() {
            return this.maxScale;
        }

        @Override
        public float getMinScale() {
            return this.minScale;
        }

        @Override
        public int getSpreadHeightNow() {
            return getSpreadHeight(this.outerView().zoom);
        }

        @Override
        public PageOverlay[] getSlots() {
            return new PageOverlay[]{firstSlot, secondSlot};
        }

        /**
         * Uses the first slot's page height when it is bound, otherwise the second's; 0 for an
         * empty spread.
         */
        @Override
        public int getSpreadHeight(float scale) {
            if (this.firstSlot.pageData != null || this.secondSlot.pageData != null) {
                return (int) (this.firstSlot.pageData != null ? this.firstSlot.pageData.bounds.toScaledRectF(scale).height()
                        : this.secondSlot.pageData.bounds.toScaledRectF(scale).height());
            } else {
                return 0;
            }
        }

        @Override
        public int getSpreadWidth() {
            return getSpreadWidthAt(this.outerView().zoom);
        }

        /**
         * The first page's width plus the second page's width at the scale that matches the first
         * page's height. Example: scale 0.5, first page 1000×1400 gives 500; second page 900×1200
         * scales at 0.583 to 525, for a total of 1025.
         */
        @Override
        public int getSpreadWidthAt(float scale) {
            if (firstSlot.pageData != null || secondSlot.pageData != null) {
                float backTipWidth = firstSlot.pageData != null ? (firstSlot.pageData != null ?
                        firstSlot.pageData : secondSlot.pageData).bounds.toScaledRectF(scale).width() : 0;
                float frontTipWidth;
                Page slotPageData = secondSlot.pageData != null ? secondSlot.pageData : firstSlot.pageData;
                // Right-to-left with an empty second slot counts only the first page.
                // Left-to-right with an empty second slot counts the first page twice.
                if (outerView().rightToLeft && secondSlot.pageData == null) {
                    frontTipWidth = 0;
                } else {
                    frontTipWidth = slotPageData.bounds
                            .toScaledRectF(scale * (firstSlot.pageData != null ?
                                    firstSlot.pageData : secondSlot.pageData).bounds.height /
                                    slotPageData.bounds.height)
                            .width();
                }
                return (int) (backTipWidth + frontTipWidth);
            } else {
                return 0;
            }
        }

        @Override
        public float getScale(boolean fitWidth) {
            return fitWidth ? this.maxScale : this.minScale;
        }

        @Override
        public boolean isFitWidth() {
            return this.outerView().fitWidth;
        }

        /**
         * Width of the second page when drawn at the first page's height; 0 when the second slot
         * is empty.
         */
        public float getSiblingWidth() {
            DoublePageNewspaperView outer = this.outerView();

            if (this.secondSlot == null || this.secondSlot.pageData == null) return 0;
            return firstSlot != null && firstSlot.pageData != null ?
                    secondSlot.pageData.bounds.toScaledRectF(outer.zoom * firstSlot.pageData.bounds.height /
                            secondSlot.pageData.bounds.height).width() :
                    secondSlot.pageData.bounds.toScaledRectF(outer.zoom).width();
        }

        @Override
        public int getCenterOffset() {
            return computeCenterOffset(this.outerView().zoom);
        }

        /**
         * Half of the leftover view width, using integer division: view 1000 and spread 600 give
         * 200. It is 0 once z exceeds maxScale.
         */
        @Override
        public int computeCenterOffset(float z) {
            if (exceedsMaxScale(z)) {
                return 0;
            }
            return (this.outerView().getViewWidth() - getSpreadWidthAt(z)) / 2;
        }

        /**
         * Lays the second page directly after the first, at a scale that gives it the first page's
         * height. Logo loaders go at each page's centre when the slot needs a reload.
         */
        public void drawPages(Canvas canvas, float x, float y, float z, boolean decorate) {
            if (firstSlot.pageData == null && secondSlot.pageData == null) return;

            RectF firstRect = (firstSlot.pageData == null ? secondSlot.pageData : firstSlot.pageData).bounds.toScaledRectF(z);
            RectF secondRect = (secondSlot.pageData == null ? firstSlot.pageData : secondSlot.pageData).bounds.toScaledRectF(z);
            DoublePageNewspaperView outer = this.outerView();

            if (!(firstSlot.pageData instanceof PageNavigator)) {
                firstSlot.drawOverlay(canvas, z, x, y, decorate);
                if (firstSlot.pageData != null &&
                        firstSlot.needsReload(outer.controller)) {
                    outer.getNewspaperRenderView().placeLogoLoader(
                            firstSlot.pageData.index,
                            x + firstSlot.pageData.bounds.toScaledRectF(outer.zoom).width() / 2,
                            firstSlot.isReady(),
                            outer.controller != null && outer.controller.isDownloading(firstSlot.pageData.index)
                    );
                }
            }

            if (!(secondSlot.pageData instanceof PageNavigator)) {
                // firstRect is already scaled by z, so this works out to firstHeight × z /
                // secondHeight, the same ratio used by getSiblingWidth.
                secondSlot.drawOverlay(canvas, firstRect.height() * z / secondRect.height(),
                        x + (firstSlot.pageData == null ? 0 : firstRect.width()), y, decorate);
                if (secondSlot.pageData != null &&
                        secondSlot.needsReload(outer.controller)) {
                    outer.getNewspaperRenderView().placeLogoLoader(
                            secondSlot.pageData.index,
                            x + (firstSlot.pageData == null ? 0 : firstRect.width()) + getSiblingWidth() / 2,
                            secondSlot.isReady(),
                            outer.controller != null && outer.controller.isDownloading(secondSlot.pageData.index)

                    );
                }
            }

            // PDF spreads with both pages get a shadow strip centred on the fold, 173 × z wide on
            // each side, running from y down to the view height minus y.
            if (outer.isPdf && this.firstSlot.pageData != null && this.secondSlot.pageData != null) {
                int v = 173;
                int right = (int) (x + firstRect.width() + v * z);
                int bottom = outer.getHeight() - Math.round(y);
                int top = Math.round(y);
                int left = (int) (x + firstRect.width() - v * z);
                outer.shadowDrawable.setBounds(left, top, right, bottom);
                outer.shadowDrawable.draw(canvas);
            }

            // Each menu button receives its page's width and the spread's total width; the last
            // argument marks the second slot.
            int firstWidth = firstSlot.pageData == null ? 0 : (int) (firstSlot.pageData.bounds.toScaledRectF(z).width());
            int secondWidth = secondSlot.pageData == null ? 0 : (int) (secondSlot.pageData.bounds.toScaledRectF(z).width());
            int totalWidth = firstWidth + secondWidth;

            if (firstWidth > 0) {
                this.firstSlot.drawMenuButton(canvas, x, y, firstWidth, totalWidth, false);
            }
            if (secondWidth > 0) {
                this.secondSlot.drawMenuButton(canvas, x, y, secondWidth, totalWidth, true);
            }
        }

        /**
         * Always true while zoom exceeds maxScale. Otherwise x must lie within SNAP_THRESHOLD of
         * the span from the spread's left edge across both page widths. The left edge is the
         * pinned edge position or the centre offset.
         */
        @Override
        public boolean isInPageRegion(float x) {
            DoublePageNewspaperView view = this.outerView();

            if (exceedsMaxScale(view.zoom)) {
                return true;
            }

            float size;
            if (view.rightToLeft ? hasLeftOnly() : hasRightOnly()) {
                size = view.rightToLeft ?
                        view.getViewWidth() - EDGE_MARGIN - view.currentBox.getSpreadWidth() :
                        EDGE_MARGIN;
            } else {
                size = this.getCenterOffset();
            }

            if (x > size - SNAP_THRESHOLD) {
                int firstWidth = (int) (firstSlot.pageData != null ? firstSlot.pageData.bounds.toScaledRectF(view.zoom).width() : 0);
                int secondWidth = (int) (secondSlot.pageData != null ? secondSlot.pageData.bounds.toScaledRectF(view.zoom).width() : 0);
                if (x < firstWidth + secondWidth + size + SNAP_THRESHOLD) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Adds the refresh subscriptions of both slots to the view's disposables. The view is held
         * by weak reference, so the subscriptions do not keep it reachable.
         */
        @Override
        public void unsubscribe() {
            this.outerView().disposables.addAll(
                    firstSlot.subscribeRefresh(new WeakReference<>(PageSpread.this.outerView())),
                    secondSlot.subscribeRefresh(new WeakReference<>(PageSpread.this.outerView()))
            );
        }

        @Override
        public void clearSlots() {
            firstSlot.buildImageQueue();
            secondSlot.buildImageQueue();

        }

        /**
         * Both this and hasRightOnly inspect the view's currentBox, whichever spread they are
         * called on.
         */
        @Override
        public boolean hasLeftOnly() {
            return PageSpread.this.outerView().currentBox.firstSlot.pageData != null && PageSpread.this.outerView().currentBox.secondSlot.pageData == null;
        }

        @Override
        public boolean hasRightOnly() {
            return PageSpread.this.outerView().currentBox.firstSlot.pageData == null && PageSpread.this.outerView().currentBox.secondSlot.pageData != null;
        }

        /**
         * Returns false while z or maxScale is still 0.
         */
        @Override
        public boolean exceedsMaxScale(float z) {
            return z != 0 && this.maxScale != 0 && z > this.maxScale;
        }

        /**
         * Binds two pages to the sheet.
         */
        public static void bindPages(PageSpread spread, Page firstPage, Page secondPage, boolean resetZoom) {
            // Puts firstPage in firstSlot and secondPage in secondSlot. Work is skipped unless
            // resetZoom is set or either page differs by identity.
            DoublePageNewspaperView outer = spread.outerView();

            PageOverlay backTip = spread.secondSlot;
            PageOverlay frontTip = spread.firstSlot;

            if (resetZoom || frontTip.pageData != firstPage || backTip.pageData != secondPage) {
                frontTip.setPage(firstPage);
                backTip.setPage(secondPage);
                // Scales must be recomputed before the tile sets read getScale below.
                spread.updateScale();

                // Each bound page gets a tile set covering half the view width and the full
                // height, aligned to tiles, at the scale for the current fit mode.
                Rect bounds = alignToTiles(new Rect(0, 0, spread.outerView().getViewWidth() / 2, spread.outerView().getViewHeight()));
                if (frontTip.pageData != null) {
                    frontTip.setCallback(new TileSet(frontTip.pageData.index, bounds, spread.getScale(outer.fitWidth)));
                }
                if (backTip.pageData != null) {
                    backTip.setCallback(new TileSet(backTip.pageData.index, bounds, spread.getScale(outer.fitWidth)));
                }
            }
        }
    }
}
