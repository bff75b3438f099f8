package com.evsanor.pressreader.android.newspaperview;

/**
 * Zoom and paging state of the page view: scale, offsets and page indexes are read here, while
 * clearZoom, reset and updateZoom change it.
 */
public interface PageZoomController {

    public float getScale();

    /**
     * @return Suggested (minimal) zoom
     */
    public float getMinScale();

    public void clearZoom();

    public void reset();

    public void updateZoom();

    public float getZoomFraction(boolean includeOverZoomState);

    public boolean isZoomed();

    public boolean isAnimating();

    public boolean canZoomTo(float zoom);

    public boolean canScrollTo(float offset);

    public int getPageCount();

    public PageOverlay[] getOverlays();

    public int getPageIndex();

    public int getCurrentPage();

    public int pageAtOffset(float offset);

    public int indexOfPosition(float offset);

    public int indexForScale(float scaleFactor);

    public boolean isReady();
}
