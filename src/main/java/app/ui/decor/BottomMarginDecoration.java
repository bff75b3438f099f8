package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView.ItemDecoration class which adds a constant bottom margin
 * to each view whose class is not in the excluded list.
 */
public final class BottomMarginDecoration extends RecyclerView.ItemDecoration {
    
    public final int bottomMargin;
    
    /**
     * Matching is by exact class, so subclasses of an excluded class still get the margin.
     */
    public ArrayList excludedViewClasses;

    public BottomMarginDecoration(int bottomMargin) {
        this.excludedViewClasses = new ArrayList();

        this.bottomMargin = bottomMargin;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Excluded views leave rect.bottom untouched rather than setting it to zero.
        if (!(this.excludedViewClasses.contains(view.getClass()))) rect.bottom = this.bottomMargin;

        parent.getChildAdapterPosition(view);
        parent.getLayoutManager();
    }
}
