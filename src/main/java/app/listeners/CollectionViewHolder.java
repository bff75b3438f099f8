/*
 * Holds the title and pages text views of a collection row; the title id comes from com.facebook.R
 * and the pages id from the app's R.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;

public final class CollectionViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType = 0;
    public final TextView pagesView;
    public final TextView titleView;

    public CollectionViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.pagesView = (TextView) view.findViewById(com.evsanor.pressreader.android.R.id.pages);
    }
}
