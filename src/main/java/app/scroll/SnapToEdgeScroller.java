/*
 * Smooth scroller for the aligned flow layout manager. It heads toward the target along the
 * manager's scroll axis and snaps the target to the start edge. The direction is a unit step: -1
 * when the target lies before the first attached child, +1 otherwise.
 */
package app.scroll;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager;

public final class SnapToEdgeScroller extends LinearSmoothScroller {

    public final AlignedFlowLayoutManager layoutManager;

    public SnapToEdgeScroller(AlignedFlowLayoutManager alignedFlowLayoutManager, Context context) {
        super(context);
        this.layoutManager = alignedFlowLayoutManager;
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final PointF computeScrollVectorForPosition(int i) {
        if (getChildCount() == 0) {
            // With no attached children there is no first position to compare against, so no
            // vector is given.
            return null;
        }
        AlignedFlowLayoutManager alignedFlowLayoutManager = layoutManager;
        // Scroll backwards when the target lies before the first visible position
        int i2 = i < alignedFlowLayoutManager.getPosition(alignedFlowLayoutManager.getChildAt(0)) ? -1 : 1;
        // Vertical managers get (0, ±1) and all others (±1, 0). For example, target 3 with
        // position 10 as the first child on a vertical list gives (0, -1).
        if (alignedFlowLayoutManager.canScrollVertically()) {
            return new PointF(0.0f, i2);
        }
        return new PointF(i2, 0.0f);
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final int getHorizontalSnapPreference() {
        // -1 is SNAP_TO_START, so the target view ends aligned with the leading edge on both axes.
        return -1;
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final int getVerticalSnapPreference() {
        return -1;
    }
}
