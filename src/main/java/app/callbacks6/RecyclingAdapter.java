/*
 * Base RecyclerView adapter that calls bind() on each holder implementing MyCallback when it is
 * recycled, then continues with the default recycling.
 */
package app.callbacks6;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public void onViewRecycled(VH holder) {
        if (holder instanceof MyCallback) {
            ((MyCallback) holder).bind();
        }

        super.onViewRecycled(holder);
    }

    /** A holder that is told when it is recycled. */
    public interface MyCallback {
        void bind();
    }

}
