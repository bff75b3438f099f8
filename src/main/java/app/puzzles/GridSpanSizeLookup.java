/*
 * Makes chosen rows of the puzzle title grid span the whole width, leaving every other item in a
 * single column.
 */
package app.puzzles;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ConcatAdapter;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PuzzleTitleFragment fragment;
    public final ConcatAdapter adapter;
    /**
     * Returned for full-width items, so it must equal the GridLayoutManager's span count for those
     * rows to fill the width.
     */
    public final int spanCount;

    public GridSpanSizeLookup(PuzzleTitleFragment puzzleTitleFragment, ConcatAdapter adapter, int i) {
        this.fragment = puzzleTitleFragment;
        this.adapter = adapter;
        this.spanCount = i;
    }

    // The first item and a visible trailing empty-state item take the full row.
    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int position) {
        // The footer rule applies only while the empty adapter shows its footer; for example with
        // 10 items, spanCount 3 and the footer shown, positions 0 and 9 get 3 and positions 1 to 8
        // get 1.
        boolean shown = this.fragment.getEmptyAdapter().getShowFooter() && position == this.adapter.getItemCount() - 1;
        boolean shown2 = position == 0;
        if (shown2 || shown) {
            return spanCount;
        }
        return 1;
    }
}
