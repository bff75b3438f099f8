package app.authorization;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Moves the target vertically only; its X position is never changed here.
 */
public final class AlignViewToAnchor implements Function0 {
    public final boolean alignToTop;
    public final View anchor;
    public final View target;

    public AlignViewToAnchor(View anchor, View target, boolean alignToTop) {
        this.anchor = anchor;
        this.alignToTop = alignToTop;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        View anchorView = this.anchor;
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        float y;
        // alignToTop uses the anchor's Y within its parent. Otherwise the anchor's Y in the window
        // is used, which includes every ancestor offset.
        if (this.alignToTop) {
            y = anchorView.getY();
        } else {
            y = location[1];
        }

        // Integer halves: the target is centred on the anchor in whole pixels.
        float halfHeight = anchorView.getHeight() / 2;
        // Example: y 100 and anchor height 41 give half 20 and center 120. A target height of 30
        // then gives setY(105).
        View targetView = this.target;
        float center = y + halfHeight;
        int targetHeight = targetView.getHeight();
        targetView.setY(center - (targetHeight / 2));
        return Unit.INSTANCE;
    }
}
