package app.reading.geometry;

import app.article.LayoutRect;

import app.di5.AppContainer;

public final class PageHitTester {

    public static boolean isNavigationAllowed() {
        AppContainer inst = AppContainer.getInstance();
        // Being offline blocks navigation whatever the configuration flag says.
        return !inst.getServiceReachability().isOffline() && inst.getAppConfiguration().getReadingSettings().isNavigationPanelEnabled();
    }

    /**
     * Edges are inclusive, so a point on the right or bottom border counts as inside.
     */
    /**
     * Whether taps on a replica page's phone, e-mail and web links act (the client configuration's
     * reader links flag).
     */
    public static boolean areLinksEnabled() {
        return AppContainer.getInstance().getAppConfiguration().getReaderConfiguration().getLinksEnabled();
    }

    public static final boolean isPointInside(LayoutRect rect, float x, float y) {
        return (float) rect.left <= x && x <= (float) (rect.left + rect.width)
                && (float) rect.top <= y && y <= (float) (rect.top + rect.height);
    }
}
