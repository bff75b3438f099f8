/*
 * Wraps a PopupWindow's own scroll-changed listener. Scroll events are passed on only while the
 * popup's anchor, read by reflection through SafePopupWindow.anchorField, still refers to a view.
 */
package app.callbacks6;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.di5.AppContainer;
import logging.Logger;

public final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final PopupWindow popup;
    public final ViewTreeObserver.OnScrollChangedListener listener;

    public PopupScrollListener(PopupWindow popup, ViewTreeObserver.OnScrollChangedListener listener) {

        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public final void onScrollChanged() {
        PopupWindow popup = this.popup;
        ViewTreeObserver.OnScrollChangedListener listener = this.listener;
        // Failures are caught here, including a null anchorField or an exception from the wrapped
        // listener, so none is thrown back to the view tree observer.
        try {
            // Forward only while the popup's anchor is still alive.
            Reference anchor = (WeakReference) SafePopupWindow.anchorField.get(popup);
            // A null reference means the popup has no anchor, and a cleared one means the anchor
            // view was collected. In either case the event is dropped.
            if (anchor != null && anchor.get() != null) {
                listener.onScrollChanged();
            }
        } catch (Throwable e) {
            // Logged only in debuggable builds.
            if ((AppContainer.getInstance().appContext.getApplicationInfo().flags & 2) != 0)
                Logger.log(e);
        }
    }
}
