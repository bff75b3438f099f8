/*
 * Snaps requested image widths and heights to fixed size steps, so requests for similar sizes
 * share one size.
 */
package app.imageloader;

public final class ImageSizes {
    public static final int[] heightSteps = {50, 75, 100, 150, 200, 250, 300, 350, 400, 500, 600, 700, 800, 1000, 1200, 1600, 2000};
    public static final int[] widthSteps = {50, 75, 100, 150, 200, 250, 300, 350, 400, 480, 600, 720, 800, 960, 1080, 1200, 1440, 1600, 2048};

    // Returns the step nearest to w, clamped to the first and last step.
    public static int snapWidth(int w) {
        int[] steps = widthSteps;
        if (w <= steps[0]) {
            return steps[0];
        }
        if (w >= steps[18]) {
            return steps[18];
        }
        for (int i = 0; i < 19; i++) {
            // The first step at or above w bounds it from above; i > 0 always holds when this
            // matches, since w is already above steps[0].
            if (steps[i] >= w && i > 0) {
                int prev = i - 1;
                // Ties go to the lower step: w = 90 gives 100 (10 against 15), and w = 175 gives
                // 150 (25 against 25).
                if (steps[i] - w < w - steps[prev]) {
                    return steps[i];
                }
                return steps[prev];
            }
        }
        return steps[0];
    }

    // Returns the step nearest to h, clamped to the first and last step.
    public static int snapHeight(int h) {
        int[] steps = heightSteps;
        if (h <= steps[0]) {
            return steps[0];
        }
        if (h >= steps[16]) {
            return steps[16];
        }
        for (int i = 0; i < 17; i++) {
            if (steps[i] >= h && i > 0) {
                int prev = i - 1;
                // Same rule as snapWidth, e.g. h = 900 lies midway between 800 and 1000 and gives
                // 800.
                if (steps[i] - h < h - steps[prev]) {
                    return steps[i];
                }
                return steps[prev];
            }
        }
        return steps[0];
    }
}
