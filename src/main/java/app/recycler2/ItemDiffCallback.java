package app.recycler2;

import androidx.recyclerview.widget.DiffUtil;

public final class ItemDiffCallback<T extends DiffItem> extends DiffUtil.ItemCallback {
    /**
     * a forwards to isItemOfKind and b to isSameKind; both casts throw for non-DiffItem arguments.
     */
    @Override
    public final boolean a(Object oldItem, Object newItem) {
        return ((DiffItem) oldItem).isItemOfKind((DiffItem) newItem);
    }

    @Override
    public final boolean b(Object oldItem, Object newItem) {
        return ((DiffItem) oldItem).isSameKind((DiffItem) newItem);
    }
}
