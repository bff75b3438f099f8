/*
 * Variant of BookmarkCollectionsAdapter for browsing collections, with the same rows and counts
 * but its own header title. Its collection rows hide the checkbox, and their onCollectionAction
 * posts a CollectionRef of kind 4 on the event bus.
 */
package app.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.EventBus;
import app.reading.collections.CollectionRef;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.articles.FilterState;
import app.article.Issue;

import java.util.HashSet;
import java.util.List;

public class CollectionsAdapter extends BookmarkCollectionsAdapter {

    public CollectionsAdapter(final List<Collection> items, final Issue issue, final HashSet<Integer> selectedPages,
                              final FilterState bookmark, final boolean hasSummmary) {
        super(items, issue, selectedPages, bookmark, hasSummmary);
    }


    @StringRes
    @Override
    public final int getTitleResId() {
        return R.string.my_collections;
    }

    @Override
    public final RecyclerView.ViewHolder createCollectionHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return new CollectionsItemViewHolder(inflater.inflate(R.layout.labels_list_label, parent, false));
    }

    @NonNull
    @Override
    public final String toString() {
        final String adapterInfo = " Adapter " + getClass().getName();
        return adapterInfo + " CollectionsAdapter" + (" Count " + getItemCount());
    }

    public final class CollectionsItemViewHolder extends BookmarkCollectionsAdapter.CollectionViewHolder {

        public CollectionsItemViewHolder(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        public final void bind(int pos) {
            // The base binding runs first, then the checkbox it set up is hidden.
            super.bind(pos);
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public final void onCollectionAction(final Collection collection) {
            // Replaces the empty base hook with a bus post carrying the collection.
            EventBus.INSTANCE.post(new CollectionRef(4, collection));
        }
    }
}
