/*
 * Delegate contract: isForViewType tells whether it handles an item, createViewHolder builds the
 * holder, and bindViewHolder fills it.
 */
package app.recycler2;

import android.view.ViewGroup;

public abstract interface ItemDelegate<T> {
    public abstract void bindViewHolder(T item, int position, ItemViewHolder itemViewHolder);

    public abstract ItemViewHolder createViewHolder(ViewGroup viewGroup);

    public abstract boolean isForViewType(int position, Object obj);
}
