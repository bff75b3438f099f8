/*
 * Handles clicks on the newspaper favourite icon. It toggles the current catalog item's isLocked
 * flag, publishes the new value and redraws the icon.
 */
package app.ui.callbacks;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Publication2;

public final class FavoriteClickListener implements View.OnClickListener {
    public final CatalogItemConsumer owner;
    public final boolean enabled;

    public FavoriteClickListener(CatalogItemConsumer owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View v) {
        CatalogItemConsumer that = owner;
        // When the owner disabled the icon, clicks are ignored entirely.
        if (enabled) {
            String lastArticleId = NewspaperView.lastArticleId;
            NewspaperView outer = that.view;
            Publication2 item = outer.catalogItem;
            if (item != null) {
                item.isLocked = !item.isLocked;
                outer.visibilitySubject.onNext(item.isLocked);
                outer.updateToolbarState();
            }
            // This runs even when no item is set, and in that case it shows the empty favourite
            // icon.
            outer.favouriteIcon.setImageResource(item != null && item.isLocked ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        }
    }
}
