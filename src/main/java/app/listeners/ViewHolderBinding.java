/*
 * Holds one TocPopupWindow reference as holder.
 */
package app.listeners;

public final class ViewHolderBinding {
    public final TocPopupWindow holder;

    public ViewHolderBinding(TocPopupWindow tocPopupWindow) {
        this.holder = tocPopupWindow;
    }
}
