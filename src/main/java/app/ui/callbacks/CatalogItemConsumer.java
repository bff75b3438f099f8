/*
 * Takes a nullable catalog item from an RxJava stream, stores it on the NewspaperView and
 * refreshes the toolbar. If the view has a favourite icon, it also sets the icon's image, enabled
 * state, tint and click handling. Clicks go to FavoriteClickListener, which is given this consumer
 * so it can reach the same view.
 */
package app.ui.callbacks;

import app.ui2.NullableValue;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Publication2;

public final class CatalogItemConsumer implements io.reactivex.functions.Consumer {
    public final NewspaperView view;

    public CatalogItemConsumer(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        NullableValue nullableValue = (NullableValue) obj;
        NewspaperView that = view;
        that.catalogItem = (Publication2) nullableValue.value;
        that.updateToolbarState();
        if (that.favouriteIcon != null) {
            that.favouriteIcon.setImageResource(that.catalogItem != null && that.catalogItem.isLocked ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
            // The icon is enabled only when the component's item list is empty. The same flag
            // picks the tint and is passed to the click listener, which then ignores clicks when
            // it is false.
            boolean isEmpty = that.appComponent.getItems().isEmpty();
            that.favouriteIcon.setEnabled(isEmpty);
            that.favouriteIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(that, isEmpty ? R.color.colorOnSecondary : R.color.colorControlNormal));
            that.favouriteIcon.setOnClickListener(new FavoriteClickListener(this, isEmpty));
        }
    }
}
