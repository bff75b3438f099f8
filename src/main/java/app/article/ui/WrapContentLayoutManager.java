/*
 * Linear layout manager for the given orientation, never reversed, whose default item layout
 * params wrap content in both width and height.
 */
package app.article.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class WrapContentLayoutManager extends LinearLayoutManager {

    public WrapContentLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // RecyclerView uses these for children that arrive without their own layout params.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
