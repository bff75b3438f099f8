/*
 * Base RecyclerView holder that only passes the item view through, used by ItemDelegate.
 */
package app.recycler2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
