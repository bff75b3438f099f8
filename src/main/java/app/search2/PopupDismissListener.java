/*
 * Dismiss listener for an article options popup. It notifies the popup's action sheet callbacks,
 * if set, and then clears the popup's subscriptions.
 */
package app.search2;

import android.widget.PopupWindow;

import app.article.MapCameraUtils;
import io.reactivex.disposables.CompositeDisposable;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ArticleOptionsPopup owner;

    public PopupDismissListener(ArticleOptionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        ArticleOptionsPopup owner = this.owner;
        MapCameraUtils callbacks = owner.actionSheet;
        if (callbacks != null) {
            callbacks.onDismissed();
        }
        CompositeDisposable subscriptions = owner.getDisposable();
        if (subscriptions != null) {
            // clear disposes the current subscriptions but, unlike dispose, leaves the container
            // usable for new ones.
            subscriptions.clear();
        }
    }
}
