/*
 * Handles taps on a collection row's more button: it redraws that row, then posts the collection
 * to the event bus as a CollectionRef of kind 3.
 */
package app.comments;

import android.view.View;

import app.bus.EventBus;
import app.reading.collections.CollectionRef;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionClickListener implements View.OnClickListener {
    public final BookmarkCollectionsAdapter.CollectionViewHolder holder;
    public final int position;
    public final Collection collection;

    public CollectionClickListener(final BookmarkCollectionsAdapter.CollectionViewHolder holder, final int position, final Collection collection) {
        this.holder = holder;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public final void onClick(final View view) {
        // Uses the position captured when the row was bound, not one looked up at tap time.
        holder.adapter.notifyItemChanged(position);
        EventBus.INSTANCE.post(new CollectionRef(3, collection));
    }
}
