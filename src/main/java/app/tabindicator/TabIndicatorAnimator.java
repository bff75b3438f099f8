/*
 * Moves a tab indicator drawable between two tabs for a given animation fraction, easing its left
 * and right edges along different curves so the indicator stretches and then shrinks. The bounds
 * of both tabs come from the base class helper. Only the horizontal edges change, and the
 * drawable's current top and bottom are kept.
 */
package app.tabindicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import animation.Interpolators;

import com.google.android.material.tabs.TabLayout;

public final class TabIndicatorAnimator extends com.google.android.material.tabs.a_2 {
    @Override // com.google.android.material.tabs.a_2
    public final void b(TabLayout tabLayout, View startView, View endView, float fraction, Drawable drawable) {
        RectF startBounds = com.google.android.material.tabs.a_2.a(tabLayout, startView);
        RectF endBounds = com.google.android.material.tabs.a_2.a(tabLayout, endView);
        // The edge in the direction of travel leads on a sine curve, the other edge trails on a cosine curve
        float cos;
        float sin;
        if (startBounds.left < endBounds.left) {
            // Maps fraction 0 to 1 onto an angle from 0 to π/2. At 0.5 the angle is π/4, giving
            // sin ≈ 0.707 and 1 − cos ≈ 0.293; moving right, the left edge uses 0.293 and the
            // right edge uses 0.707.
            double d = (fraction * 3.141592653589793d) / 2.0d;
            cos = (float) (1.0d - Math.cos(d));
            sin = (float) Math.sin(d);
        } else {
            double d2 = (fraction * 3.141592653589793d) / 2.0d;
            cos = (float) Math.sin(d2);
            sin = (float) (1.0d - Math.cos(d2));
        }
        // The casts truncate toward zero, so fractional bounds are dropped before interpolation.
        int i = (int) startBounds.left;
        int i2 = (int) endBounds.left;
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        // Example moving right at fraction 0.5, with start bounds 0–100 and end bounds 200–300:
        // left = round(200 × 0.293) + 0 = 59 and right = 100 + round(200 × 0.707) = 241, so the
        // indicator is 182 wide mid-way.
        drawable.setBounds(Math.round((i2 - i) * cos) + i, drawable.getBounds().top, ((int) startBounds.right) + Math.round((((int) endBounds.right) - ((int) startBounds.right)) * sin), drawable.getBounds().bottom);
    }
}
