package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import app.article.Page;
import app.article.PageNavigator;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.text.util.DeviceInfo;
import readingmap.ReadingMap.RenderViewReadingMapData;

import com.evsanor.pressreader.android.NewspaperView;

import java.lang.ref.WeakReference;

/**
 * Shows the pages one at a time (the renderer NewspaperRenderView picks for render type 0).
 * currentBox is the visible page; nextBox and prevBox hold the pages drawn beside it and are
 * swapped in by canScroll, as the spread view does with its spreads.
 */
public class SinglePageNewspaperView extends BaseRenderView {
    /**
     * A 5 dp tolerance in pixels: density 2 gives 10 px.
     */
    public static final float SNAP_THRESHOLD = DeviceInfo.density * 5;
    /** The page shown now. */
    public PageFrame currentBox;
    /** The page shown when turning forward. */
    public PageFrame nextBox;
    /** The page shown when turning back. */
    public PageFrame prevBox;

    public SinglePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the gesture, scale and touch handlers so the view takes input from
        // construction.
        onScaleSettled();
    }

    /** Creates the three page holders empty. */
    @Override
    public final void onZoomEnd() {
        this.currentBox = new PageFrame();
        this.nextBox = new PageFrame();
        this.prevBox = new PageFrame();
    }

    /** Binds nextBox to the page after the current one, or empties it at the end. */
    @Override
    public final void setPageTurning(boolean justInitialized) {
        // After a forward swap nextBox and currentBox are the same object: a fresh holder keeps
        // the bind below from overwriting the visible page.
        if (this.nextBox == this.currentBox) {
            this.nextBox = new PageFrame();
        }
        Page next = currentPage != null ? currentPage.getPreviousPage() : null;
        if (next != null) {
            PageFrame.bindPage(nextBox, next, justInitialized);
            return;
        }
        this.nextBox = new PageFrame();
    }

    /** Binds prevBox to the page before the current one, or empties it at the start. */
    @Override
    public final void setPageTurningBack(boolean justInitialized) {
        if (this.prevBox == this.currentBox) {
            this.prevBox = new PageFrame();
        }
        Page previous = currentPage != null ? currentPage.getNextPage() : null;
        if (previous != null) {
            PageFrame.bindPage(prevBox, previous, justInitialized);
            return;
        }
        this.prevBox = new PageFrame();
    }

    @Override
    public final boolean isDoublePage() {
        return false;
    }

    @Override
    public final void resetRender() {
        // Null until onZoomEnd has run.
        if (this.currentBox != null) {
            this.currentBox.slot.clear();
        }
        super.resetRender();
    }

    @Override
    public final void onFitWidthChanged(boolean isFitWidth) {
        // Stored per newspaper by cid, under the key isFitWidthEnabled reads.
        AppContainer.getInstance()
                .getUserSettings()
                .preferences
                .edit()
                .putBoolean("Newspaperview_fitwidth_" + currentPage.issue.issue.getCid(), isFitWidth)
                .apply();
    }

    /**
     * Returns true only when a drag passes the middle of a neighbour page and the holders are
     * swapped. Otherwise offsetX is held at the page's edges and it returns false.
     */
    @Override
    public final boolean canScroll() {
        if (scaling) {
            return false;
        }

        if (offsetX > 0 && velocityX > 0 && this.prevBox.getSpreadWidth() > 0) {
            int halfWidth = this.prevBox.getSpreadWidthAt(this.prevBox.getScale(this.fitWidth)) / 2;
            if (offsetX >= this.currentBox.getCenterOffset() + halfWidth) {
                this.currentPage = this.prevBox.slot.pageData;
                // The dropped nextBox is cleared, the old current becomes next, prev becomes
                // current, and only then is prevBox refilled.
                this.nextBox.slot.clear();
                this.nextBox = this.currentBox;
                this.currentBox = this.prevBox;
                this.setPageTurningBack(false);
                // Rebased by the new page's width plus PAGE_GAP so the content stays where it was
                // on screen.
                this.offsetX -= this.currentBox.getSpreadWidthAt(this.currentBox.getScale(fitWidth)) + PAGE_GAP;
                this.offsetY = 0;
                refreshLayout();
                return true;
            }
        }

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
                this.currentPage = this.nextBox.slot.pageData;
                this.prevBox.slot.clear();
                this.prevBox = this.currentBox;
                this.currentBox = this.nextBox;
                this.setPageTurning(false);
                // Uses the width of the old current page, now prevBox, so the swap does not move
                // the content on screen.
                this.offsetX += this.prevBox.getSpreadWidth() + PAGE_GAP;
                this.offsetY = 0;
                refreshLayout();
                return true;
            }
        }

        if (isFitOnScreen()) {
            // A page wider than the view stops at its edges.
            float width = this.currentBox.getSpreadWidth();
            if (offsetX > 0) {
                startLeftGlow();
                offsetX = 0;
            } else if (width > getViewWidth() && -offsetX + getViewWidth() > width) {
                startRightGlow();
                offsetX = getViewWidth() - width;
            }
        }

        return false;
    }

    /**
     * The final steps of setCurrentPage for a swapped-in page: zoom, regions, subscriptions,
     * image queue, redraw, listener.
     */
    public final void refreshLayout() {
        fitWidth = isFitWidthEnabled();
        zoom = currentBox.getScale(fitWidth);
        currentBox.slot.buildRegions();
        currentBox.unsubscribe();
        currentBox.clearSlots();
        postInvalidate();
        notifyRenderPageChanged(currentPage);
        if (getListener() instanceof NewspaperView.PageChangeListener) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(this.currentPage);
        }
    }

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
     * One entry for the shown page. Zoom is reported as zoom * 100 / density, so zoom 2 at
     * density 2 gives 100.
     */
    @Override
    public RenderViewReadingMapData[] getRenderViewReadingMapData() {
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

    @Override
    public PageZoomController getSiblingBoxNext() {
        return nextBox;
    }

    @Override
    public PageZoomController getSiblingBoxPrev() {
        return prevBox;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Loaders are parked off screen and untagged every frame; drawPage places back the ones
        // still needed.
        for (View loader : getNewspaperRenderView().logoLoaders) {
            loader.setTranslationX(-500f);
            loader.setTag(null);
        }
        if (this.currentBox == null) {
            return;
        }
        Page page = this.currentBox.slot.pageData;
        if (page == null) {
            return;
        }
        if (this.highlightArticle == null) {
            highlightCurrent = false;
        }
        float py = computeVerticalPadding(page, zoom);
        this.currentBox.drawPage(canvas, offsetX, offsetY + getPaddingTop() + py, zoom, true);

        if (!scaling && highlightCurrent) {
            float l = offsetX + (currentPage.bounds.left * zoom);
            float t = offsetY + getPaddingTop() + (currentPage.bounds.top * zoom);
            drawHighlights(canvas, l, t + py, zoom);
        }

        if (this.nextBox.getSpreadWidth() > 0) {
            this.nextBox.drawPage(canvas, getSiblingNextX(), this.getPaddingTop() + computeVerticalPadding(
                    this.nextBox.slot.pageData, this.nextBox.getScale(fitWidth)), this.nextBox.getScale(fitWidth), false);
        }

        if (this.prevBox.getSpreadWidth() > 0) {
            this.prevBox.drawPage(canvas, getSiblingPrevX(), this.getPaddingTop() + computeVerticalPadding(
                    this.prevBox.slot.pageData, this.prevBox.getScale(fitWidth)), this.prevBox.getScale(fitWidth), false);
        }

        super.onDraw(canvas);
    }

    @Override
    public void setCurrentPage(Page page, boolean justInitialized) {
        if (page == null) {
            return;
        }
        prepare();

        this.highlightArticle = null;
        currentPage = page;
        PageFrame.bindPage(currentBox, page, justInitialized);

        fitWidth = isFitWidthEnabled();
        this.zoom = this.currentBox.getScale(this.fitWidth);
        offsetX = this.currentBox.getCenterOffset();
        offsetY = 0;

        // Neighbour pages are bound only when not fit on screen, as in the spread view.
        if (!isFitOnScreen()) {
            this.setPageTurning(justInitialized);
            this.setPageTurningBack(justInitialized);
        }

        currentBox.slot.buildRegions();
        currentBox.unsubscribe();
        currentBox.clearSlots();
        postInvalidate();
        notifyRenderPageChanged(page);
        if (getListener() instanceof NewspaperView.PageChangeListener) {
            ((NewspaperView.PageChangeListener) getListener()).onPageChanged(page);
        }
    }

    @Override
    public final void onLongPressed(MotionEvent event) {
        if (currentPage == null || !isInputUnlocked() || !isShown() || !isIdle()) return;
        float py = computeVerticalPadding(currentPage, zoom);
        // Presses beside the page are ignored.
        if (!this.currentBox.isInPageRegion(event.getX())) return;
        if (getListener() == null) return;

        Page targetPage = this.currentBox.slot.pageData == null ? currentPage : this.currentBox.slot.pageData;
        float x = event.getRawX() - offsetX;
        // Dividing by zoom turns screen offsets into unscaled page units. y also drops the top
        // padding, offsetY and the vertical padding used when drawing.
        onPageTap(event, targetPage, x / zoom, (event.getRawY() - getPaddingTop() - offsetY - py) / zoom);
    }

    @Override
    public final void onScaleSettled() {
        gestures = new GestureDetector(getContext(), new BaseRenderView.GestureHandler());
        gestures.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                SinglePageNewspaperView view = SinglePageNewspaperView.this;
                if (view.currentBox == null || !view.currentBox.isInPageRegion(event.getX())) {
                    return false;
                }
                float py = view.computeVerticalPadding(view.currentPage, view.zoom);
                view.clearAnimation();
                // Taps at or above the top padding do not zoom.
                if (event.getRawY() <= view.getPaddingTop()) {
                    return false;
                }
                if (!view.isPdfAvailable()) {
                    view.showNoZoomsDialog();
                    return false;
                }
                return view.zoomTo(view.currentBox, view.fitWidth, null, event.getRawX(), event.getRawY() - py, null);
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                SinglePageNewspaperView view = SinglePageNewspaperView.this;
                Activity activity = Navigator2.HostLookup.INSTANCE.findActivity(view.getContext());
                if (activity == null || view.currentPage == null || view.currentBox == null) {
                    return false;
                }
                float x = event.getX();
                // A tap beside the page turns the page.
                if (x < view.currentBox.getCenterOffset() - SNAP_THRESHOLD) {
                    cancelRunningAnimation(view);
                    view.scrollToPrev(0);
                    return false;
                }
                if (x > view.currentBox.getCenterOffset() + view.currentBox.getSpreadWidth() + SNAP_THRESHOLD) {
                    cancelRunningAnimation(view);
                    view.scrollToNext(0);
                    return false;
                }
                PageOverlay slot = view.currentBox.slot;
                Page slotPage = slot.pageData;
                if (slotPage == null || slotPage.bounds == null) {
                    return false;
                }
                Rect frame = new Rect();
                // Unless bit 0x400 is clear and the SDK is below 35, frame stays all zero and
                // frame.top subtracts nothing.
                boolean edgeToEdge = Build.VERSION.SDK_INT >= 35;
                if ((activity.getWindow().getDecorView().getSystemUiVisibility() & 0x400) == 0 && !edgeToEdge) {
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                }
                return view.handleTap(slot, event.getRawX() - view.offsetX,
                        event.getRawY() - frame.top - view.getPaddingTop() - view.offsetY
                                - view.computeVerticalPadding(view.currentPage, view.zoom),
                        AppContainer.getInstance().getUserSettings().articleTapEnabled, true);
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        // Scale gestures go through SafeScaleDetector so detector exceptions do not escape the
        // touch handling.
        scaleGestures = new SafeScaleDetector(getContext(), new BaseRenderView.ScaleHandler());
        setOnTouchListener(new BaseRenderView.TouchHandler());
    }

    /** A running animation is cancelled so it does not overlap the page turn. */
    static void cancelRunningAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.cancel();
        }
    }

    /**
     * One page and its zoom limits. The overlay type is fixed when the holder is created: a PDF
     * page or an image page.
     */
    public final class PageFrame implements PageZoomController {
        public float minScale, maxScale;

        public final PageOverlay slot = isPdf ? new HighResPage() : new LowResPage();

        private SinglePageNewspaperView outerView() {
            return SinglePageNewspaperView.this;
        }

        @Override
        public void updateScale() {
            this.minScale = 0;
            SinglePageNewspaperView view = this.outerView();
            float h = view.getViewHeight();
            float w = view.getViewWidth();
            // Before layout, minScale stays 0 and maxScale keeps its old value.
            if (h <= 0 || w <= 0 || slot.pageData == null) {
                return;
            }
            // minScale fits the page's height, maxScale its width; minScale never exceeds
            // maxScale.
            this.minScale = h / slot.pageData.bounds.height;
            this.maxScale = w / slot.pageData.bounds.width;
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
            return new PageOverlay[]{slot};
        }

        @Override
        public int getSpreadHeight(float scale) {
            return slot.pageData != null ? (int) slot.pageData.bounds.toScaledRectF(scale).height() : 0;
        }

        @Override
        public int getSpreadWidth() {
            return getSpreadWidthAt(this.outerView().zoom);
        }

        @Override
        public int getSpreadWidthAt(float scale) {
            return slot.pageData != null ? (int) slot.pageData.bounds.toScaledRectF(scale).width() : 0;
        }

        @Override
        public float getScale(boolean fitWidth) {
            return fitWidth ? this.maxScale : this.minScale;
        }

        @Override
        public boolean isFitWidth() {
            return this.outerView().fitWidth;
        }

        @Override
        public int getCenterOffset() {
            return computeCenterOffset(this.outerView().zoom);
        }

        @Override
        public int computeCenterOffset(float z) {
            // Past maxScale the page is not centred. Otherwise this is half the leftover width:
            // view 1080 and page 880 give 100.
            if (exceedsMaxScale(z)) {
                return 0;
            }
            return (this.outerView().getViewWidth() - getSpreadWidthAt(z)) / 2;
        }

        public void drawPage(Canvas canvas, float x, float y, float z, boolean decorate) {
            Page page = slot.pageData;
            // PageNavigator pages are not drawn.
            if (page == null || page instanceof PageNavigator) return;
            SinglePageNewspaperView outer = this.outerView();
            slot.drawOverlay(canvas, z, x, y, decorate);
            if (slot.needsReload(outer.controller)) {
                outer.getNewspaperRenderView().placeLogoLoader(
                        page.index,
                        x + page.bounds.toScaledRectF(outer.zoom).width() / 2,
                        slot.isReady(),
                        outer.controller != null && outer.controller.isDownloading(page.index)
                );
            }
            int width = (int) page.bounds.toScaledRectF(z).width();
            if (width > 0) {
                slot.drawMenuButton(canvas, x, y, width, width, false);
            }
        }

        @Override
        public boolean isInPageRegion(float x) {
            SinglePageNewspaperView view = this.outerView();
            // Once zoomed beyond maxScale, every x counts as inside the page.
            if (exceedsMaxScale(view.zoom)) {
                return true;
            }
            // The page's span widened by SNAP_THRESHOLD on both sides.
            float start = this.getCenterOffset();
            return x > start - SNAP_THRESHOLD && x < start + getSpreadWidth() + SNAP_THRESHOLD;
        }

        @Override
        public void unsubscribe() {
            // The slot's refresh subscription joins the view's subscriptions; the view is held
            // only by WeakReference.
            this.outerView().disposables.add(slot.subscribeRefresh(new WeakReference<>(this.outerView())));
        }

        @Override
        public void clearSlots() {
            slot.buildImageQueue();
        }

        @Override
        public boolean hasLeftOnly() {
            return false;
        }

        @Override
        public boolean hasRightOnly() {
            return false;
        }

        @Override
        public boolean exceedsMaxScale(float z) {
            // A zero zoom or maxScale never counts as exceeding.
            return z != 0 && this.maxScale != 0 && z > this.maxScale;
        }

        /** Binds a page to the holder and starts its tiles at the holder's scale. */
        public static void bindPage(PageFrame frame, Page page, boolean resetZoom) {
            SinglePageNewspaperView outer = frame.outerView();
            PageOverlay slot = frame.slot;
            if (resetZoom || slot.pageData != page) {
                slot.setPage(page);
                frame.updateScale();
                Rect bounds = alignToTiles(new Rect(0, 0, outer.getViewWidth(), outer.getViewHeight()));
                if (slot.pageData != null) {
                    slot.setCallback(new TileSet(slot.pageData.index, bounds, frame.getScale(outer.fitWidth)));
                }
            }
        }
    }
}
