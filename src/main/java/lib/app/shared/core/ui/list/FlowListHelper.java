package lib.app.shared.core.ui.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lib.app.shared.core.util.common.AppUtils;

/** Spaces the rows of a flow list: a 4dp gutter around each row, so two columns stand apart. */
public class FlowListHelper extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gutter = AppUtils.dpToPx(4);
        outRect.set(gutter, gutter, gutter, gutter);
    }
}
