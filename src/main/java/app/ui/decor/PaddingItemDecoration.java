/*
 * Item decoration that zeroes horizontal offsets for views tagged as placeholders and pads views
 * tagged with a side, using a 16 dp spacing.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;

import app.text.util.DeviceInfo;

public final class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    
    /**
     * Converted once when the class loads.
     */
    public static final int spacingPx = DeviceInfo.dpToPx(16);
    
    public PaddingItemDecoration() {}

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (view.getTag(R.string.home_feed_show_placeholder) != null) {
            rect.left = 0;
            rect.right = 0;
        } else {
            if (view.getTag(R.string.home_feed_single_cell_is_left) != null) {
                boolean isLeft = (Boolean)view.getTag(R.string.home_feed_single_cell_is_left);
                int i = spacingPx;
                // The outer side gets the full spacing and the inner side gets half. With 48 px, a
                // left cell gets padding 48, 48, 24, 48 and a right cell gets 24, 48, 48, 48.
                int x = isLeft ? i : i / 2;
                int y = isLeft ? i / 2 : i;
                view.setPadding(x, i, y, i);
            }
            recyclerView.getChildLayoutPosition(view);
        }
    }
}
