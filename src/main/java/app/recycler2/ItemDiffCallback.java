package app.recycler2;

import androidx.recyclerview.widget.DiffUtil;

public final class ItemDiffCallback<T extends DiffItem> extends DiffUtil.ItemCallback {
    /**
     * areItemsTheSame forwards to isItemOfKind and areContentsTheSame to isSameKind; both casts throw for non-DiffItem arguments.
     */
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((DiffItem) oldItem).isItemOfKind((DiffItem) newItem);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((DiffItem) oldItem).isSameKind((DiffItem) newItem);
    }
}
