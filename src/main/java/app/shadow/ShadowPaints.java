package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Holds the paints and the path used to draw shadows.
 */
public final class ShadowPaints {
    // Colors and stops of a 3-stop gradient
    public static final int[] SHADOW_COLORS = new int[3];
    /**
     * Stops match SHADOW_COLORS one to one, so both arrays must keep three entries.
     */
    public static final float[] SHADOW_STOPS = {0f, 0.5f, 1f};

    // Colors and stops of a 4-stop gradient
    public static final int[] FULL_SHADOW_COLORS = new int[4];
    /**
     * The first two stops both sit at 0, so the first color only marks the start edge and the
     * gradient runs from the second color onward.
     */
    public static final float[] FULL_SHADOW_STOPS = {0f, 0f, 0.5f, 1f};

    public final Path shadowPath = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint colorPaint = new Paint();
    public final Paint edgePaint;
    public final Paint shadowPaint;

    /**
     * Base color with alpha 68 (~27%)
     */
    public int startColor;
    /**
     * Base color with alpha 20 (~8%)
     */
    public int midColor;
    /**
     * Base color with alpha 0 (transparent)
     */
    public int endColor;

    /**
     * applyShadowColor runs before edgePaint and shadowPaint are assigned, so it may only touch
     * fields set at declaration, such as colorPaint.
     */
    public ShadowPaints() {
        // Trigger color updates
        applyShadowColor(Color.BLACK);

        clearPaint.setColor(Color.TRANSPARENT);

        edgePaint = new Paint(Paint.DITHER_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        // Copies edgePaint, so the shadow paint also starts dithered with FILL style.
        shadowPaint = new Paint(edgePaint);
    }

    public final void applyShadowColor(int textColor) {
        startColor = ColorUtils.setAlphaComponent(textColor, 68);
        midColor = ColorUtils.setAlphaComponent(textColor, 20);
        endColor = ColorUtils.setAlphaComponent(textColor, 0);

        // colorPaint is set only here, so it follows the latest color passed in.
        colorPaint.setColor(startColor);
    }
}
