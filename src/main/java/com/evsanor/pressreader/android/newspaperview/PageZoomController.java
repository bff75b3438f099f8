/*
 * Sizing contract for the box that shows a page spread: scales, spread sizes, centering offsets,
 * which single page is present, and the page slots. The default methods map the names used by the
 * render view onto these members. They add only getPageDisplays, which builds display wrappers
 * from the filled slots.
 */
package com.evsanor.pressreader.android.newspaperview;

import app.reader.shared.lib.render.PageDisplay;

public interface PageZoomController {

    public void updateScale();

    public float getMaxScale();

    /**
     * @return Suggested (minimal) zoom
     */
    public float getMinScale();

    public int getSpreadHeightNow();

    public PageOverlay[] getSlots();

    public int getSpreadHeight(float scale);

    public int getSpreadWidth();

    public int getSpreadWidthAt(float scale);

    public float getScale(boolean fitWidth);

    public boolean isFitWidth();

    public int getCenterOffset();

    public int computeCenterOffset(float z);

    public boolean isInPageRegion(float x);

    public void unsubscribe();

    public void clearSlots();

    public boolean hasLeftOnly();

    public boolean hasRightOnly();

    public boolean exceedsMaxScale(float z);

    // The render view reads the box under these names.
    default void update() { updateScale(); }
    default float getFitWidthZoom() { return getMaxScale(); }
    default float getMinZoom() { return getMinScale(); }
    default int getHeight() { return getSpreadHeightNow(); }
    default PageOverlay[] getOverlays() { return getSlots(); }
    default int getScaledHeight(float scale) { return getSpreadHeight(scale); }
    default int getWidth() { return getSpreadWidth(); }
    default int getScaledWidth(float scale) { return getSpreadWidthAt(scale); }
    default float getZoom(boolean fitWidth) { return getScale(fitWidth); }
    default int getOffsetX() { return getCenterOffset(); }
    default int getOffsetX(float zoom) { return computeCenterOffset(zoom); }
    default boolean containsX(float x) { return isInPageRegion(x); }
    default boolean hasSingleLeftPage() { return hasLeftOnly(); }
    default boolean hasSingleRightPage() { return hasRightOnly(); }
    /**
     * Returns exceedsMaxScale directly, so the result is true when the zoom passes the maximum.
     */
    default boolean isFit(float zoom) { return exceedsMaxScale(zoom); }
    /**
     * Behaves the same as refresh: both only clear the slots.
     */
    default void resetZoomMode() { clearSlots(); }
    /** After an article's tile zoom changes: the slots rebuild their bubble queues, which read it. */
    default void refresh() { clearSlots(); }
    /** The pages the box shows now, one per filled slot. */
    default java.util.List<PageDisplay> getPageDisplays() {
        // A new list is built on each call; null slots and slots without pageData are skipped, so
        // it can be shorter than getSlots or empty.
        java.util.ArrayList<PageDisplay> displays = new java.util.ArrayList<>();
        for (PageOverlay slot : getSlots()) {
            if (slot != null && slot.pageData != null) {
                displays.add(new PageDisplay(slot.pageData));
            }
        }
        return displays;
    }
}
