package readingmap;

/**
 * The reading map of the page view: which part of which page the render view shows.
 */
public final class ReadingMap {

    private ReadingMap() {
    }

    /**
     * One page on screen: the visible part as fractions of the page (left, top, width, height),
     * the zoom in percent of the screen density, the zoom against the smallest zoom, the share of
     * the view the page takes and the page's index.
     */
    public static final class RenderViewReadingMapData {
        public final float left;
        public final float top;
        public final float width;
        public final float height;
        public final float zoomPercent;
        public final float zoomRatio;
        public final float visibleFraction;
        public final int pageIndex;

        public RenderViewReadingMapData(float left, float top, float width, float height, float zoomPercent,
                float zoomRatio, float visibleFraction, int pageIndex) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.zoomPercent = zoomPercent;
            this.zoomRatio = zoomRatio;
            this.visibleFraction = visibleFraction;
            this.pageIndex = pageIndex;
        }
    }
}
