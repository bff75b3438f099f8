/*
 * Click handler tied to one segment index of a segmented filter view; clicking its button selects
 * that segment.
 */
package app.publications.ui;

import android.view.View;

import com.evsanor.pressreader.android.publications.view.SegmentedFilterView;

public final class SegmentButtonClickListener implements View.OnClickListener {
    public final int index;
    public final SegmentedFilterView view;

    public SegmentButtonClickListener(SegmentedFilterView view, int i) {
        this.view = view;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        SegmentedFilterView segmentedFilterView = this.view;
        int i = SegmentedFilterView.DEFAULT_SELECTED_INDEX;
        // The clicked view argument is ignored: the index fixed at construction picks the segment,
        // and true is passed as the second flag.
        segmentedFilterView.selectSegment(this.index, true);
    }
}
