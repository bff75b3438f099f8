/*
 * Pre-draw listener that re-runs the anchor alignment before every frame and returns true, so each
 * drawing pass goes ahead after the alignment.
 */
package app.authorization;

import android.view.ViewTreeObserver;

public final class AlignOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final AlignViewToAnchor aligner;

    public AlignOnPreDrawListener(AlignViewToAnchor aligner) {
        this.aligner = aligner;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        this.aligner.invoke();

        return true;
    }
}
