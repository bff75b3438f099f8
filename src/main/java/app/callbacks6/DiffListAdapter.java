package app.callbacks6;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ListAdapter that treats an empty list as no list; build it with an item callback.
 */
public abstract class DiffListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    // An empty list is passed on as null.
    @Override
    public final void submitList(List<T> list) {
        if (list != null && list.size() != 0) {

            super.submitList(list);
        } else {

            // A null list makes ListAdapter clear its current items.
            super.submitList(null);
        }
    }

    public DiffListAdapter() {

        super((DiffUtil.ItemCallback<T>) null);
        // This constructor always fails; only the callback constructor is usable.
        throw null;
    }

    public DiffListAdapter(DiffUtil.ItemCallback<T> callback) {

        super(callback);
    }
}
