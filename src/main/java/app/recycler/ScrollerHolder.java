/*
 * Immutable holder for a single content popup reference.
 */
package app.recycler;

public final class ScrollerHolder {
    public final ContentPopup scroller;

    public ScrollerHolder(ContentPopup contentPopup) {
        this.scroller = contentPopup;
    }
}
