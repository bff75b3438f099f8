package app.search2;

import android.widget.PopupWindow;

import app.article.ArticleState;
import app.disposables.SubscriptionSet;

/**
 * Dismissal notifies the callbacks and clears subscriptions, each only when present.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ArticleOptionsPopup owner;

    public PopupDismissListener(ArticleOptionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        ArticleOptionsPopup owner = this.owner;
        ArticleState callbacks = owner.callbacks;
        if (callbacks != null) {
            callbacks.onPopupDismissed();
        }
        SubscriptionSet subscriptions = owner.subscriptions;
        if (subscriptions != null) {
            // Clearing here ends the popup's subscriptions when it closes.
            subscriptions.clear();
        }
    }
}
